package com.brabevel.yymarkviewlibrary.Core.Enum;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws rectangles with round corners, dragged from one corner to the opposite one.
 */
public class RandomView_RoundRect extends RectDraw {

    public RandomView_RoundRect() {
        super(false);
    }

    @Override
    void drawShape(Canvas canvas, RectF r, Paint paint) {
        // The corner radius is a fifth of the shorter side, so it grows with the box.
        float round = Math.min(r.width(), r.height()) / 5;
        // A 100 by 50 box gets corners of radius 10; a flat box gets square corners.
        canvas.drawRoundRect(r, round, round, paint);
    }
}
