package com.brabevel.yymarkviewlibrary.Core.Enum;

/**
 * Draws lines with an arrow head at both ends.
 */
public class RandomView_Arrow_Two extends LineDraw {

    public RandomView_Arrow_Two() {
        // Heads at both the start and the end of the line.
        super(true, true);
    }
}
