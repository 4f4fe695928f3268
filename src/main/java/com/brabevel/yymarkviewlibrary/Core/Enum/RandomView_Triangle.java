/*
 * Lets the user draw and edit isosceles triangles, each stored as a RectF bounding box whose
 * top-middle is the apex and whose bottom corners are the base. ACTION_DOWN hit-tests through
 * checkChose. A hit saves the box edges, and each ACTION_MOVE applies the total drag since the
 * press to those saved edges, either moving the box or one corner handle. A miss starts a new box
 * anchored at the press point, which is squared on each move and registered with add on the first
 * move; ACTION_UP sends one more onAdd for it. draw renders the list from getDrawDataList(model)
 * and marks the selected item with three handle circles.
 */
package com.brabevel.yymarkviewlibrary.Core.Enum;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.brabevel.yymarkviewlibrary.Core.Bean.DrawDataBean;
import com.brabevel.yymarkviewlibrary.Core.DrawUtils;

import java.util.List;

/**
 * mMoveType is 0 for moving the whole box, 1 for the apex handle, 2 for the bottom-right handle
 * and 3 for the bottom-left handle.
 */
public class RandomView_Triangle extends BaseDraw {
    @Override
    public void setModel(DrawEnum model) {
        this.model = model;
    }

    @Override
    public void draw(Canvas canvas) {
        for (int i = 0; i < getDataList().size(); i++) {
            //取出目标
            DrawDataBean drawDataBean = getDataList().get(i);
            // The RectF is the triangle's bounding box; the apex sits at the middle of its top
            // edge.
            RectF item = drawDataBean.getRectF();

            if (i == mChosePosition) {//是否选中
                paint.setColor(Color.RED);
                float radius = Math.max(touchRadio, drawDataBean.getStrokeWith() * 2f);
                float widthX = item.width() / 2;
                // The handle circles use the same radius as the hit test in checkChose, the larger
                // of touchRadio and twice the stroke width.
                canvas.drawCircle(item.left + widthX, item.top, radius, paintDrag);
                canvas.drawCircle(item.left, item.bottom, radius, paintDrag);
                canvas.drawCircle(item.right, item.bottom, radius, paintDrag);

            } else {
                paint.setColor(drawDataBean.getColor());
            }
            //设置线宽
            paint.setStrokeWidth(drawDataBean.getStrokeWith());

            //绘制三角形
            Path path = new Path();
            // The path runs from the apex to bottom-right, then bottom-left, then back to the
            // apex, and is then closed.
            path.moveTo(item.left + item.width() / 2, item.top);
            path.lineTo(item.right, item.bottom);
            path.lineTo(item.left, item.bottom);
            path.lineTo(item.left + item.width() / 2, item.top);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    private static final String TAG = "RandomView_Triangle";
    /**
     * These hold the chosen box's edges as saved at ACTION_DOWN; moves add the total drag to them,
     * so clamping never builds up across events. For a new box only mLeft00 and mTop00 are set.
     */
    private float mBottom00;
    private float mLeft00;
    private RectF mRectFNew;//正在绘制的
    private RectF mRectFChose;//选择的
    private float mRight00;
    private float mTop00;

    @Override
    public void onTouchEvent(MotionEvent event) {
        int offx = (int) event.getX();
        int offy = (int) event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mIsMove = false;
                mChosePosition = -1;
                // mRectFChose is cleared so no earlier box is edited; checkChose sets it only on a
                // hit.
                mRectFChose = null;
                checkChose(offx, offy);
                if (mIsMove) {//点中了
                    Log.d(TAG, "点中" + mIsMove);
                    mOffX0 = offx;
                    mOffY0 = offy;
                    // These saved edges are the base for every later move in this gesture.
                    mLeft00 = mRectFChose.left;
                    mRight00 = mRectFChose.right;
                    mTop00 = mRectFChose.top;
                    mBottom00 = mRectFChose.bottom;
                } else {//记录第一个点
                    Log.d(TAG, "不点中" + mIsMove + ":" + event.getPointerCount());
                    //新建不选中的
                    mRectFNew = new RectF();
                    // Coordinates are truncated to whole pixels, and the box starts empty at the
                    // press point.
                    mRectFNew.left = (int) event.getX();
                    mRectFNew.right = (int) event.getX();
                    mRectFNew.top = (int) event.getY();
                    mRectFNew.bottom = (int) event.getY();
                    // The press point, where each move starts the box again.
                    mLeft00 = mRectFNew.left;
                    mTop00 = mRectFNew.top;

                    // Adding waits for the first move, and isNoticChang marks that the final onAdd
                    // on ACTION_UP is still owed.
                    isNew = true;
                    isNoticChang = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsMove) {//点中
                    // dx and dy are measured from the press point, not from the previous event.
                    int dx = (int) event.getX() - mOffX0;
                    int dy = (int) event.getY() - mOffY0;
                    //碰边检测
                    if (mLeft00 + dx <= 0) {
                        dx = (int) mLeft00 * -1;
                    }
                    if (mRight00 + dx >= mWidth) {
                        dx = (int) (mWidth - mRight00);
                    }
                    if (mTop00 + dy <= 0) {
                        dy = (int) mTop00 * -1;
                    }
                    if (mBottom00 + dy >= mHeight) {
                        dy = (int) (mHeight - mBottom00);
                    }

                    // Each handle edits two edges, and any change to left or right shifts the apex
                    // by half as much: handle 1 edits left and top, handle 2 right and bottom,
                    // handle 3 left and bottom.
                    switch (mMoveType) {
                        case 0://移动
                            mRectFChose.left = mLeft00 + dx;
                            mRectFChose.top = mTop00 + dy;
                            mRectFChose.right = mRight00 + dx;
                            mRectFChose.bottom = mBottom00 + dy;
                            break;
                        case 1://移动锚点01
                            mRectFChose.left = mLeft00 + dx;
                            mRectFChose.top = mTop00 + dy;
                            break;
                        case 2://移动锚点02
                            mRectFChose.right = mRight00 + dx;
                            mRectFChose.bottom = mBottom00 + dy;
                            break;
                        case 3://移动锚点03
                            mRectFChose.left = mLeft00 + dx;
                            mRectFChose.bottom = mBottom00 + dy;
                            break;
                    }

                } else {//不点中
                    offx = (int) event.getX();
                    offy = (int) event.getY();
                    // The free corner is clamped to 0..mWidth and 0..mHeight.
                    if (offx <= 0) {
                        offx = 0;
                    }
                    if (offx >= mWidth) {
                        offx = mWidth;
                    }
                    if (offy <= 0) {
                        offy = 0;
                    }
                    if (offy >= mHeight) {
                        offy = mHeight;
                    }
                    // The box is rebuilt from the press corner on every move, so earlier squaring
                    // does not carry over.
                    mRectFNew.left = mLeft00;
                    mRectFNew.top = mTop00;
                    mRectFNew.right = offx;
                    mRectFNew.bottom = offy;
                    //以正方形为基准,右下角固定
                    float width = mRectFNew.width();
                    float height = mRectFNew.height();
                    // The longer side is cut to the shorter one while the finger corner stays
                    // fixed: press (100,100) and finger (300,180) give width 200 and height 80, so
                    // left becomes 220 and the box is (220,100)-(300,180).
                    if (width >= height) {
                        mRectFNew.left = mRectFNew.right - height;
                    } else {
                        mRectFNew.top = mRectFNew.bottom - width;
                    }

                    if (isNew) {
                        isNew = false;
                        // add keeps mRectFNew itself, so later moves reshape the listed item in
                        // place.
                        mDrawDataBeanNew = add(mRectFNew);

                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsMove = false;
                // !isNew holds after a new box was added and also after a press on an existing
                // box; only the first case has isNoticChang set.
                if (!isNew) {//已添加过，结束时再通知一次
                    isNew = false;
                    if (isNoticChang) {
                        isNoticChang = false;
                        mDrawDataBeanNew.setRectF(mRectFNew);
                        if (mOnDataChangeListener != null) {
                            mOnDataChangeListener.onAdd(mDrawDataBeanNew);
                        }
                    }
                } else {
                    // A press with no move drops the unused box without notifying anyone.
                    mRectFNew = null;
                    isNew = false;
                    isNoticChang = false;
                }
                break;
        }
    }


    @Override
    public void setSize(int width, int height) {
        // These bounds limit both boxes being drawn and boxes being dragged.
        mWidth = width;
        mHeight = height;
    }


    private void getRealRect(RectF rectF) {
        float left = rectF.left;
        float right = rectF.right;
        float top = rectF.top;
        float bottom = rectF.bottom;

        float left0 = Math.min(left, right);
        float right0 = Math.max(left, right);
        float top0 = Math.min(top, bottom);
        float bottom0 = Math.max(top, bottom);

        rectF.left = left0;
        rectF.right = right0;
        rectF.top = top0;
        rectF.bottom = bottom0;
    }

    /**
     * The edges are sorted with min and max before the inclusive test, so a box whose left exceeds
     * right or whose top exceeds bottom, as dragging a handle past the opposite edge can produce,
     * still counts.
     */
    private boolean insideRect(RectF rectF, int x, int y) {
        if (rectF.contains(x, y)) return true;
        float left = rectF.left;
        float right = rectF.right;
        float top = rectF.top;
        float bottom = rectF.bottom;

        float left0 = Math.min(left, right);
        float right0 = Math.max(left, right);
        float top0 = Math.min(top, bottom);
        float bottom0 = Math.max(top, bottom);
        if (x >= left0 && x <= right0 && y >= top0 && y <= bottom0) {
            return true;
        }
        return false;
    }


    @Override
    public void clearChose() {
        // Only the index is cleared; mRectFChose stays set until the next press.
        mChosePosition = -1;
    }


    @Override
    public boolean checkChose(int x, int y) {
        // The first item in list order that is hit wins; the apex is tested first, then
        // bottom-right, then bottom-left, then the bounding box.
        for (int i = 0; i < getDataList().size(); i++) {
            DrawDataBean drawDataBean = getDataList().get(i);
            RectF item = getDataList().get(i).getRectF();
            float halfWidth = item.width() / 2;
            float radius = Math.max(touchRadio, drawDataBean.getStrokeWith() * 2f);


            //判断距离
            double p2p0 = DrawUtils.distance(x, y, (int) (item.left + halfWidth), (int) (item.top));//触摸点到顶点的距离
            double p2p1 = DrawUtils.distance(x, y, (int) (item.right), (int) (item.bottom));//触摸点到右下角的距离
            double p2p2 = DrawUtils.distance(x, y, (int) (item.left), (int) (item.bottom));//触摸点到左下角的距离
            // Corner distances are measured to int-truncated points, and the apex x is left plus
            // half the width, matching where draw places it.
            mMoveType = 0;
            if (p2p0 <= radius) {//点中顶点
                mMoveType = 1;
                mDrawDataBeanChose = drawDataBean;
                mIsMove = true;
                mChosePosition = i;
                mRectFChose = item;
                break;
            }
            if (p2p1 <= radius) {//点中右下角
                mMoveType = 2;
                mDrawDataBeanChose = drawDataBean;
                mIsMove = true;
                mChosePosition = i;
                mRectFChose = item;
                break;

            }
            if (p2p2 <= radius) {//点中左下角
                mMoveType = 3;
                mDrawDataBeanChose = drawDataBean;
                mIsMove = true;
                mChosePosition = i;
                mRectFChose = item;
                break;
            }

            //判断是否在自己区域
            mMoveType = 0;
            // A press anywhere in the bounding box, including its empty top corners, selects the
            // whole triangle for moving.
            boolean insideRect = insideRect(item, x, y);
            if (insideRect) {
                mDrawDataBeanChose = drawDataBean;
                mIsMove = true;
                mChosePosition = i;
                mRectFChose = item;
                break;
            }
        }

        // mIsMove is never cleared here, so the result relies on the caller resetting it, as
        // ACTION_DOWN does.
        if (mIsMove && mOnDataChangeListener != null) {
            mOnDataChangeListener.onChoseID(mDrawDataBeanChose.getID());
        }
        return mIsMove;
    }


    //添加新的数据
    private DrawDataBean add(RectF rectF) {
        // The new item takes the current color and strokeWidth and an ID from createID, and
        // listeners hear about it at once.
        DrawDataBean drawDataBean = new DrawDataBean(model);
        drawDataBean.setRectF(rectF);
        drawDataBean.setID(createID());
        //缓存画笔的风格
        drawDataBean.setColor(color);
        drawDataBean.setStrokeWith(strokeWidth);

        if (mOnDataChangeListener != null) {
            mOnDataChangeListener.onAdd(drawDataBean);
        }
        return drawDataBean;
    }

    private List<DrawDataBean> getDataList() {
        // Only the list for the model given to setModel is drawn and hit-tested.
        return getDrawDataList(model);
    }

}
