/*
 * Stand-in for the maker's view library (not available): the callback of YYSDK.showPopup.
 */
package com.brabevel.yyviewsdklibrary.Dialog.interfaces;

/**
 * Receives the item tapped in a popup list: its index and its text.
 */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
