package com.brabevel.yymarkviewlibrary.Core.Enum;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.brabevel.yymarkviewlibrary.Core.Bean.DrawDataBean;
import com.brabevel.yymarkviewlibrary.Core.Bean.PathBean;
import com.brabevel.yymarkviewlibrary.Core.DrawUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Free-hand drawing: the finger's track is kept as straight segments (DrawDataBean.pathList), each
 * from the previous touch point to the next. A touch near any segment selects the drawing and a
 * drag moves it as a whole; it has no handles, so the selected one is shown in a dashed box.
 */
public class RandomView_Path extends ShapeDraw {
    /**
     * End of the last segment of the drawing in progress.
     */
    private int mLastX, mLastY;

    @Override
    RectF frame(DrawDataBean bean) {
        List<PathBean> list = bean.getPathList();
        // An empty segment list throws here at get(0). The segments chain end to start, so the
        // first start plus every end covers all points.
        RectF r = new RectF(list.get(0).getX0(), list.get(0).getY0(), list.get(0).getX0(), list.get(0).getY0());
        for (PathBean p : list) {
            r.union(p.getX1(), p.getY1());
        }
        return r;
    }

    @Override
    int hit(DrawDataBean bean, int x, int y, float radius) {
        List<RectF> rects = new ArrayList<>();
        for (PathBean p : bean.getPathList()) {
            // Each segment gets a band radius wide in total; with no handles a hit is always the
            // body.
            rects.add(DrawUtils.twoPointToRect(p.getX0(), p.getY0(), p.getX1(), p.getY1(), (int) radius));
        }
        return DrawUtils.isPointInRect(x, y, rects) ? 0 : -1;
    }

    @Override
    boolean start(DrawDataBean bean, int x, int y) {
        bean.setPathList(new ArrayList<PathBean>());
        // The press point starts the first segment; no segment exists until the finger moves.
        mLastX = x;
        mLastY = y;
        return true;
    }

    @Override
    void grow(DrawDataBean bean, int x, int y) {
        // A move that does not change the point adds no empty segment.
        if (x == mLastX && y == mLastY) {
            return;
        }
        PathBean p = new PathBean();
        p.setX0(mLastX);
        p.setY0(mLastY);
        p.setX1(x);
        p.setY1(y);
        bean.getPathList().add(p);
        mLastX = x;
        mLastY = y;
    }

    @Override
    void shift(DrawDataBean bean, RectF frame0, int type, int dx, int dy) {
        // The segments are shifted by what is left from their place now to the press-time place
        // moved by dx, dy.
        RectF now = frame(bean);
        // The segments are changed in place, so the offset is taken from where they are now:
        // press-time left 100, dx 20 and current left 110 give ox 10.
        int ox = (int) (frame0.left + dx - now.left);
        int oy = (int) (frame0.top + dy - now.top);
        for (PathBean p : bean.getPathList()) {
            p.setX0(p.getX0() + ox);
            p.setY0(p.getY0() + oy);
            p.setX1(p.getX1() + ox);
            p.setY1(p.getY1() + oy);
        }
    }

    @Override
    void drawMark(Canvas canvas, DrawDataBean bean, boolean chose, float radius) {
        List<PathBean> list = bean.getPathList();
        Path path = new Path();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                // The first segment's start opens the path; an empty list draws nothing.
                path.moveTo(list.get(i).getX0(), list.get(i).getY0());
            }
            path.lineTo(list.get(i).getX1(), list.get(i).getY1());
        }
        canvas.drawPath(path, paint);
        if (chose) {
            // Without handles, the selection shows as the frame.
            canvas.drawRect(frame(bean), paintDrag);
        }
    }
}
