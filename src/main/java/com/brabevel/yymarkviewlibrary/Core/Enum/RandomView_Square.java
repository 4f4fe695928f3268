package com.brabevel.yymarkviewlibrary.Core.Enum;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws squares: while drawing or dragging a corner, the side is the shorter of the two spans
 * from the fixed opposite corner.
 */
public class RandomView_Square extends RectDraw {

    public RandomView_Square() {
        // True makes grow and every corner drag trim the box through fit to the shorter span.
        super(true);
    }

    @Override
    void drawShape(Canvas canvas, RectF r, Paint paint) {
        canvas.drawRect(r, paint);
    }
}
