/*
 * Stand-in for the maker's view library (not available): the names of the signing checks that
 * YYSDK.isRightSign can be asked for.
 */
package com.brabevel.yyviewsdklibrary;

/**
 * Which signature a release build is checked against.
 */
public enum SignEnum {
    feng
}
