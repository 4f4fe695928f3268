package com.brabevel.yychecksize.AD;

/**
 * Result of an operation: whether it succeeded, and a message (the error on failure).
 */
public interface OnBasicListener {
    /**
     * msg carries the error text when isSuccess is false.
     */
    void result(boolean isSuccess, String msg);
}
