package com.brabevel.yymarkviewlibrary.Core.Enum;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.brabevel.yymarkviewlibrary.Core.Bean.DrawDataBean;
import com.brabevel.yymarkviewlibrary.Core.Bean.PathBean;
import com.brabevel.yymarkviewlibrary.Core.DrawUtils;

import java.util.Arrays;

/**
 * Line-like tools: a line (DrawDataBean.pathBean) from the press point (x0, y0) to the finger
 * (x1, y1), moved by a touch on its body and reshaped by a handle on each end, with optional
 * arrow heads.
 */
abstract class LineDraw extends ShapeDraw {
    /**
     * mHeadStart puts a head at (x0,y0), mHeadEnd at (x1,y1).
     */
    private final boolean mHeadStart, mHeadEnd;

    LineDraw(boolean headStart, boolean headEnd) {
        mHeadStart = headStart;
        mHeadEnd = headEnd;
    }

    @Override
    RectF frame(DrawDataBean bean) {
        PathBean p = bean.getPathBean();
        // The ends stay unsorted as left/top and right/bottom; shift reads them back the same way,
        // so this must not be sorted.
        return new RectF(p.getX0(), p.getY0(), p.getX1(), p.getY1());
    }

    @Override
    int hit(DrawDataBean bean, int x, int y, float radius) {
        PathBean p = bean.getPathBean();
        // Ends are tested before the body and the start before the end, so when both ends are
        // within reach the start handle wins.
        if (DrawUtils.distance(x, y, p.getX0(), p.getY0()) <= radius) {//点中起点
            return 1;
        }
        if (DrawUtils.distance(x, y, p.getX1(), p.getY1()) <= radius) {//点中终点
            return 2;
        }
        //判断是否在线条区域
        RectF body = DrawUtils.twoPointToRect(p.getX0(), p.getY0(), p.getX1(), p.getY1(), (int) radius);
        return DrawUtils.isPointInRect(x, y, Arrays.asList(body)) ? 0 : -1;
    }

    @Override
    boolean start(DrawDataBean bean, int x, int y) {
        // Both ends begin at the press point: a zero-length line until the first move.
        PathBean p = new PathBean();
        p.setX0(x);
        p.setY0(y);
        p.setX1(x);
        p.setY1(y);
        bean.setPathBean(p);
        return true;
    }

    @Override
    void grow(DrawDataBean bean, int x, int y) {
        bean.getPathBean().setX1(x);
        bean.getPathBean().setY1(y);
    }

    @Override
    void shift(DrawDataBean bean, RectF p0, int type, int dx, int dy) {
        // 0 moves both ends, 1 only the start, 2 only the end.
        PathBean p = bean.getPathBean();
        // Each end is clamped to the page on its own; for type 0 the delta is already clamped, so
        // this changes nothing.
        if (type != 2) {
            p.setX0(inX((int) p0.left + dx));
            p.setY0(inY((int) p0.top + dy));
        }
        if (type != 1) {
            p.setX1(inX((int) p0.right + dx));
            p.setY1(inY((int) p0.bottom + dy));
        }
    }

    @Override
    void drawMark(Canvas canvas, DrawDataBean bean, boolean chose, float radius) {
        PathBean p = bean.getPathBean();
        canvas.drawLine(p.getX0(), p.getY0(), p.getX1(), p.getY1(), paint);
        if (mHeadEnd) {
            drawHead(canvas, p.getX0(), p.getY0(), p.getX1(), p.getY1());
        }
        if (mHeadStart) {
            drawHead(canvas, p.getX1(), p.getY1(), p.getX0(), p.getY0());
        }
        if (chose) {//选中的画出两端锚点
            canvas.drawCircle(p.getX0(), p.getY0(), radius, paintDrag);
            canvas.drawCircle(p.getX1(), p.getY1(), radius, paintDrag);
        }
    }

    /**
     * Draws an open arrow head with its tip at (x1, y1), pointing away from (x0, y0); each side is
     * 30 degrees off the line and at least 30 px long, longer for wide strokes.
     */
    private void drawHead(Canvas canvas, float x0, float y0, float x1, float y1) {
        // Equal points give angle 0, so the head then points right.
        double angle = Math.atan2(y1 - y0, x1 - x0);
        // Stroke 6 gives 30 px (24 is below the floor), stroke 10 gives 40.
        float len = Math.max(30, paint.getStrokeWidth() * 4);
        Path head = new Path();
        head.moveTo((float) (x1 - len * Math.cos(angle - Math.PI / 6)), (float) (y1 - len * Math.sin(angle - Math.PI / 6)));
        head.lineTo(x1, y1);
        head.lineTo((float) (x1 - len * Math.cos(angle + Math.PI / 6)), (float) (y1 - len * Math.sin(angle + Math.PI / 6)));
        canvas.drawPath(head, paint);
    }
}
