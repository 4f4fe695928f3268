package com.brabevel.yymarkviewlibrary.Core.Enum;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.brabevel.yymarkviewlibrary.Core.Bean.DrawDataBean;

import java.util.List;

/**
 * Touch flow shared by the rectangle-like, line-like, free-hand and text tools, the same as in
 * RandomView_Triangle: a press on a mark selects it (onChoseID) and a drag moves it, or reshapes it
 * when one of its handles was pressed; a drag on empty space draws a new mark, added through onAdd
 * on the first move and reported again on release. Subclasses supply the geometry.
 */
abstract class ShapeDraw extends BaseDraw {
    /**
     * Geometry of the selected mark at the press. Each move applies the whole delta since the
     * press to it, so clamping at the page edge does not build up over moves.
     */
    private RectF mFrame0;

    {
        // Nothing is selected until a press hits a mark.
        mChosePosition = -1;
    }

    /**
     * Geometry of a mark as a new RectF: its box, or for a line its end points (x0, y0, x1, y1).
     * Its smallest and largest coordinates keep a moved mark on the page.
     */
    abstract RectF frame(DrawDataBean bean);

    /**
     * Returns -1 when (x, y) misses the mark, 0 for its body and 1 or more for one of its handles.
     */
    abstract int hit(DrawDataBean bean, int x, int y, float radius);

    /**
     * Gives a new mark its geometry at the press point; false when there is nothing to place.
     */
    abstract boolean start(DrawDataBean bean, int x, int y);

    /**
     * Follows the finger while a new mark is drawn; x and y are already clamped to the page.
     */
    abstract void grow(DrawDataBean bean, int x, int y);

    /**
     * Sets the selected mark to its geometry at the press (frame0) moved by dx, dy: the whole mark
     * for move type 0, else the handle that hit() returned.
     */
    abstract void shift(DrawDataBean bean, RectF frame0, int type, int dx, int dy);

    /**
     * Draws one mark; paint already holds its colour (Chose_Color when selected) and its width.
     */
    abstract void drawMark(Canvas canvas, DrawDataBean bean, boolean chose, float radius);

    @Override
    public void setModel(DrawEnum model) {
        // model picks the list that draw and checkChose read, and is given to each new mark.
        this.model = model;
    }

    @Override
    public void setSize(int w, int h) {
        // Page size for inX, inY and the move clamp.
        mWidth = w;
        mHeight = h;
    }

    @Override
    public void clearChose() {
        // Only the index is cleared; mDrawDataBeanChose still holds the last selected mark.
        mChosePosition = -1;
    }

    @Override
    public void draw(Canvas canvas) {
        List<DrawDataBean> list = getDrawDataList(model);
        for (int i = 0; i < list.size(); i++) {
            DrawDataBean bean = list.get(i);
            // paint is shared, so each mark's colour and width are set before it is drawn.
            paint.setColor(i == mChosePosition ? Chose_Color : bean.getColor());
            paint.setStrokeWidth(bean.getStrokeWith());
            // Handle size follows each mark's own stroke width.
            drawMark(canvas, bean, i == mChosePosition, radius(bean));
        }
    }

    @Override
    public boolean checkChose(int x, int y) {
        // The first mark in list order that is hit wins; each tests its handles before its body.
        List<DrawDataBean> list = getDrawDataList(model);
        for (int i = 0; i < list.size(); i++) {
            int type = hit(list.get(i), x, y, radius(list.get(i)));
            if (type >= 0) {
                // mIsMove is never cleared here, so a caller must clear it before calling.
                mMoveType = type;
                mDrawDataBeanChose = list.get(i);
                mChosePosition = i;
                mIsMove = true;
                break;
            }
        }
        if (mIsMove && mOnDataChangeListener != null) {
            // onChoseID fires only when a mark was hit.
            mOnDataChangeListener.onChoseID(mDrawDataBeanChose.getID());
        }
        return mIsMove;
    }

    @Override
    public void onTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsMove = false;
                // Cleared before checkChose, which sets them only on a hit.
                mChosePosition = -1;
                // A gesture the zoom layout took over ends without a release: start afresh.
                isNew = false;
                isNoticChang = false;
                mOffX0 = x;
                mOffY0 = y;
                if (checkChose(x, y)) {//点中了
                    // Taken once per gesture; every move is applied to this press-time copy.
                    mFrame0 = frame(mDrawDataBeanChose);
                } else {//新建
                    // The new mark keeps the current colour and stroke width.
                    mDrawDataBeanNew = new DrawDataBean(model);
                    mDrawDataBeanNew.setID(createID());
                    mDrawDataBeanNew.setColor(color);
                    mDrawDataBeanNew.setStrokeWith(strokeWidth);
                    // False from start (a text tool with no text) leaves isNew and isNoticChang
                    // false, so the moves and the release do nothing.
                    isNew = start(mDrawDataBeanNew, x, y);
                    isNoticChang = isNew;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsMove) {
                    int dx = x - mOffX0;
                    int dy = y - mOffY0;
                    if (mMoveType == 0) {
                        // A mark moved as a whole stops at the page edge.
                        float left = Math.min(mFrame0.left, mFrame0.right);
                        float right = Math.max(mFrame0.left, mFrame0.right);
                        float top = Math.min(mFrame0.top, mFrame0.bottom);
                        float bottom = Math.max(mFrame0.top, mFrame0.bottom);
                        // A frame with left 10 and right 110 on a 500 px page limits dx to
                        // -10..390.
                        dx = (int) Math.max(-left, Math.min(dx, mWidth - right));
                        dy = (int) Math.max(-top, Math.min(dy, mHeight - bottom));
                    }
                    shift(mDrawDataBeanChose, mFrame0, mMoveType, dx, dy);
                } else if (isNoticChang) {
                    // The finger is clamped to the page before the mark follows it.
                    grow(mDrawDataBeanNew, inX(x), inY(y));
                    // Added on the first move only; later moves reshape the same bean.
                    if (isNew) {
                        isNew = false;
                        noticeAdd();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsMove = false;
                // A mark added during the gesture is reported once more with its final shape; a
                // press without movement adds nothing.
                if (!isNew && isNoticChang) {
                    noticeAdd();
                }
                isNew = false;
                isNoticChang = false;
                break;
        }
    }

    /**
     * Tells the listener about the mark being drawn.
     */
    void noticeAdd() {
        if (mOnDataChangeListener != null) {
            // onAdd gets the same bean on the first move and again on release.
            mOnDataChangeListener.onAdd(mDrawDataBeanNew);
        }
    }

    /**
     * Radius of the handles and of the touch area around them, as in RandomView_Triangle.
     */
    private float radius(DrawDataBean bean) {
        // Stroke 6 gives 12 px unless touchRadio is larger.
        return Math.max(touchRadio, bean.getStrokeWith() * 2f);
    }

    int inX(int x) {
        // The edge itself is kept: on a 500 px page, -5 gives 0 and 600 gives 500.
        return Math.max(0, Math.min(x, mWidth));
    }

    int inY(int y) {
        return Math.max(0, Math.min(y, mHeight));
    }
}
