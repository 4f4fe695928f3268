package com.brabevel.yymarkviewlibrary.Core.Enum;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws rectangles with square corners, dragged from one corner to the opposite one.
 */
public class RandomView_Rect extends RectDraw {

    public RandomView_Rect() {
        // False lets width and height differ freely while drawing and on corner drags.
        super(false);
    }

    @Override
    void drawShape(Canvas canvas, RectF r, Paint paint) {
        canvas.drawRect(r, paint);
    }
}
