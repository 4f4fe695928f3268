package com.brabevel.yymarkviewlibrary.Core.Enum;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws circles inscribed in a square box, which is dragged and reshaped like RandomView_Square.
 */
public class RandomView_Circle extends RectDraw {

    public RandomView_Circle() {
        // True keeps the box square, so the oval drawn in it is a circle.
        super(true);
    }

    @Override
    void drawShape(Canvas canvas, RectF r, Paint paint) {
        canvas.drawOval(r, paint);
    }
}
