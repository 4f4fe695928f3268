package com.brabevel.yymarkviewlibrary.Core.Enum;

/**
 * Draws straight lines from the press point to the finger.
 */
public class RandomView_Line extends LineDraw {

    public RandomView_Line() {
        // Neither end of the line gets an arrow head.
        super(false, false);
    }
}
