/*
 * Stand-in for the maker's view library (not available): the callback of YYSDK.showEdit.
 */
package com.brabevel.yyviewsdklibrary.Dialog.interfaces;

/**
 * Receives the text of an input dialog when its confirm button is pressed.
 */
public interface OnInputConfirmListener {
    void onConfirm(String text);
}
