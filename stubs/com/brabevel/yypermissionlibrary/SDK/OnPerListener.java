/*
 * Stand-in for the maker's permission library (not available): the answer of a permission
 * request made through YYPerUtils.
 */
package com.brabevel.yypermissionlibrary.SDK;

/**
 * Answer of a permission request.
 */
public interface OnPerListener {
    /**
     * @param isAllow true when every asked permission is held
     * @param failPer the first permission that was refused, "" when all are held
     */
    void result(boolean isAllow, String failPer);
}
