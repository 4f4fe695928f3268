package com.brabevel.yymarkviewlibrary.Core.Enum;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.brabevel.yymarkviewlibrary.Core.Bean.DrawDataBean;
import com.brabevel.yymarkviewlibrary.Core.DrawUtils;

/**
 * Rectangle-like tools: a box (DrawDataBean.rectF) from the press point to the finger, moved by a
 * touch inside it and reshaped by its four corner handles. The box keeps its edges as drawn, so
 * left may lie right of right; drawing and hit testing use a sorted copy.
 */
abstract class RectDraw extends ShapeDraw {
    /**
     * True for the tools whose box stays square: the moving corner comes back toward the fixed
     * opposite one, to the shorter side, so it never leaves the page.
     */
    private final boolean mSquare;

    RectDraw(boolean square) {
        mSquare = square;
    }

    /**
     * Draws the shape in the sorted box r.
     */
    abstract void drawShape(Canvas canvas, RectF r, Paint paint);

    @Override
    RectF frame(DrawDataBean bean) {
        return new RectF(bean.getRectF());
    }

    @Override
    int hit(DrawDataBean bean, int x, int y, float radius) {
        RectF r = bean.getRectF();
        // Handles 1 to 4: corners (left, top), (right, top), (right, bottom), (left, bottom).
        for (int k = 1; k <= 4; k++) {
            // Corners are read from the unsorted box, so a handle number follows the edges as
            // stored, the way shift applies it.
            if (DrawUtils.distance(x, y, (int) cornerX(r, k), (int) cornerY(r, k)) <= radius) {
                return k;
            }
        }
        RectF sorted = frame(bean);
        // A sorted copy, so a box drawn up or left still contains points inside it.
        sorted.sort();
        return sorted.contains(x, y) ? 0 : -1;
    }

    @Override
    boolean start(DrawDataBean bean, int x, int y) {
        bean.setRectF(new RectF(x, y, x, y));
        return true;
    }

    @Override
    void grow(DrawDataBean bean, int x, int y) {
        RectF r = bean.getRectF();
        r.right = x;
        r.bottom = y;
        // While drawing, right and bottom follow the finger: corner 3 moves and (left, top) stays.
        fit(r, 3);
    }

    @Override
    void shift(DrawDataBean bean, RectF r0, int type, int dx, int dy) {
        RectF r = bean.getRectF();
        // Reset to the press-time box on every move, so the delta is applied only once.
        r.set(r0);
        if (type == 0) {//移动
            // Not clamped here; the caller already limits dx and dy to the page.
            r.offset(dx, dy);
            return;
        }
        //移动锚点
        if (type == 1 || type == 4) {
            // A dragged corner is clamped to the page on its own.
            r.left = inX((int) r0.left + dx);
        } else {
            r.right = inX((int) r0.right + dx);
        }
        if (type <= 2) {
            r.top = inY((int) r0.top + dy);
        } else {
            r.bottom = inY((int) r0.bottom + dy);
        }
        fit(r, type);
    }

    @Override
    void drawMark(Canvas canvas, DrawDataBean bean, boolean chose, float radius) {
        RectF r = frame(bean);
        // Sorted only for drawing; the stored box keeps its order for the handles.
        r.sort();
        drawShape(canvas, r, paint);
        if (chose) {//选中的画出四个锚点
            for (int k = 1; k <= 4; k++) {
                canvas.drawCircle(cornerX(r, k), cornerY(r, k), radius, paintDrag);
            }
        }
    }

    private static float cornerX(RectF r, int corner) {
        return corner == 1 || corner == 4 ? r.left : r.right;
    }

    private static float cornerY(RectF r, int corner) {
        return corner <= 2 ? r.top : r.bottom;
    }

    /**
     * Makes the box square for the square tools, keeping the corner opposite the moving one.
     */
    private void fit(RectF r, int corner) {
        if (!mSquare) {
            return;
        }
        float side = Math.min(Math.abs(r.width()), Math.abs(r.height()));
        // A box from (0,100) to (50,70) moved by corner 3 gives side 30, w 30, h -30: right
        // becomes 30, bottom stays 70. A zero span gives side 0.
        float w = Math.signum(r.width()) * side;
        float h = Math.signum(r.height()) * side;
        if (corner == 1 || corner == 4) {
            r.left = r.right - w;
        } else {
            r.right = r.left + w;
        }
        if (corner <= 2) {
            r.top = r.bottom - h;
        } else {
            r.bottom = r.top + h;
        }
    }
}
