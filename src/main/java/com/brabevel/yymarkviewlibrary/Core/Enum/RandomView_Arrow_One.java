package com.brabevel.yymarkviewlibrary.Core.Enum;

/**
 * Draws lines with an arrow head at the end, where the finger was lifted.
 */
public class RandomView_Arrow_One extends LineDraw {

    public RandomView_Arrow_One() {
        // No head at the start, one at the end (x1,y1).
        super(false, true);
    }
}
