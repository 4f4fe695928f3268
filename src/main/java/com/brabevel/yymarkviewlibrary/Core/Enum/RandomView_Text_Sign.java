/*
 * Lets the user draw numbered line markers: each item is a line whose end carries a round badge
 * with a text label, which defaults to a press counter. onTouchEvent drives everything. On
 * ACTION_DOWN it calls checkChose to hit-test existing items. A hit lets the user drag the whole
 * line, its start point or its labelled end. A miss starts a new PathBean, which add registers on
 * the first move. ACTION_UP either opens a text editor for a tapped label or sends one more onAdd
 * for a newly drawn line. draw renders the same list that getDrawDataList(model) returns.
 */
package com.brabevel.yymarkviewlibrary.Core.Enum;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.brabevel.yymarkviewlibrary.Core.Bean.DrawDataBean;
import com.brabevel.yymarkviewlibrary.Core.Bean.PathBean;
import com.brabevel.yymarkviewlibrary.Core.DrawUtils;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.util.Arrays;
import java.util.List;

/**
 * Hit results live in inherited state: mChosePosition indexes the list, mIsMove says whether a
 * press landed on an item, and mMoveType is 0 for the whole line, 1 for the start point and 2 for
 * the labelled end.
 */
public class RandomView_Text_Sign extends BaseDraw {

    @Override
    public void setModel(DrawEnum model) {
        this.model = model;
    }

    @Override
    public void draw(Canvas canvas) {
        // getDataList is called again on each pass, and the index i doubles as the selection test
        // against mChosePosition.
        for (int i = 0; i < getDataList().size(); i++) {
            //取出目标
            DrawDataBean drawDataBean = getDataList().get(i);
            PathBean item = drawDataBean.getPathBean();

            //设置线宽
            paint.setStrokeWidth(drawDataBean.getStrokeWith());

            if (i == mChosePosition) {//是否选中
                paint.setColor(Color.RED);
                // The handle radius is the larger of touchRadio and twice the stroke, the same
                // radius checkChose uses to hit the start point; a 10-pixel stroke gives 20 unless
                // touchRadio is bigger.
                float radius = Math.max(touchRadio, drawDataBean.getStrokeWith() * 2f);
                canvas.drawCircle(item.getX0(), item.getY0(), radius, paintDrag);

            } else {
                paint.setColor(drawDataBean.getColor());
            }

            //绘制线条
            Path path = new Path();
            path.moveTo(item.getX0(), item.getY0());
            path.lineTo(item.getX1(), item.getY1());
            canvas.drawPath(path, paint);

            //绘制文字
            int size = DrawUtils.getDrawStrokeWidth(context);
            // The label size is five times the size DrawUtils.getDrawStrokeWidth gives for this
            // context; checkChose measures with paintText later, so it sees the size set by the
            // last draw.
            paintText.setTextSize(5*size);
            String label = item.getText();
            // An empty label is shown as 0.
            if (TextUtils.isEmpty(label)) {
                label = "0";
            }
            int width = DrawUtils.getTextWidth(paintText, label);
            int height = DrawUtils.getTextHeight(paintText, label);
            int x = item.getX1();
            int y = item.getY1();
            // The 50-pixel background circle is drawn only on API 21 and above; below that the
            // white text is drawn without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawCircle(x, y, 50, paintFill);	//绘制圆形背景
            }

            paintText.setColor(Color.WHITE);
            // Integer halves centre the text on the end point: width 30 and height 12 at (200,300)
            // put the baseline start at (185,306).
            canvas.drawText(label, x-width / 2, y + height / 2, paintText);
        }
    }


    private static final String TAG = "RandomView_Line";
    private PathBean mPathBeanChose;//选中的
    private PathBean mPathBeanNew;//正在绘制的
    /**
     * These are copies of the selected start and end, taken at ACTION_DOWN; each move adds its
     * delta to both, and mMoveType decides which copy is written back.
     */
    private Point mTouchPoint01, mTouchPoint02;

    @Override
    public void onTouchEvent(MotionEvent event) {
        int offx = (int) event.getX();
        int offy = (int) event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The counter grows on every press, including presses that select an existing
                // item, and its value at press time becomes a new line's label.
                DrawUtils.num += 1;
                mIsMove = false;
                mChosePosition = -1;
                // checkChose only sets mIsMove, mChosePosition, mMoveType and mPathBeanChose on a
                // hit, so the first two are cleared just before it runs.
                checkChose(offx, offy);
                if (mIsMove) {//点中了
                    Log.d(TAG, "点中" + mIsMove + ",移动方式=" + mMoveType);
                    mTouchPoint01 = new Point(mPathBeanChose.getX0(), mPathBeanChose.getY0());
                    mTouchPoint02 = new Point(mPathBeanChose.getX1(), mPathBeanChose.getY1());
                    mOffX0 = offx;
                    mOffY0 = offy;
                } else {//记录第一个点
                    Log.d(TAG, "不点中" + mIsMove + ":" + event.getPointerCount());
                    //新建不选中的
                    mPathBeanNew = new PathBean();
                    mPathBeanNew.setX0(offx);
                    mPathBeanNew.setY0(offy);
                    mPathBeanNew.setText(DrawUtils.num + "");
                    // isNew defers adding until the first move, so a press without movement leaves
                    // nothing in the list; isNoticChang marks that the final onAdd on ACTION_UP is
                    // still owed.
                    isNew = true;
                    isNoticChang = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsMove) {//点中
                    offx = (int) event.getX();
                    offy = (int) event.getY();
                    // mOffX0 and mOffY0 move to the current point after each event, so dx and dy
                    // are per-event deltas; drags of existing items are not clamped to the view.
                    int dx = offx - mOffX0;
                    int dy = offy - mOffY0;

                    mTouchPoint01.offset(dx, dy);
                    mTouchPoint02.offset(dx, dy);
                    switch (mMoveType) {
                        case 0://移动
                            mPathBeanChose.setX0(mTouchPoint01.x);
                            mPathBeanChose.setY0(mTouchPoint01.y);

                            mPathBeanChose.setX1(mTouchPoint02.x);
                            mPathBeanChose.setY1(mTouchPoint02.y);
                            break;
                        case 1://移动锚点01
                            mPathBeanChose.setX0(mTouchPoint01.x);
                            mPathBeanChose.setY0(mTouchPoint01.y);
                            break;
                        case 2://移动锚点02
                            mPathBeanChose.setX1(mTouchPoint02.x);
                            mPathBeanChose.setY1(mTouchPoint02.y);
                            break;
                    }
                    mOffX0 = offx;
                    mOffY0 = offy;
                } else {//不点中
                    offx = (int) event.getX();
                    offy = (int) event.getY();
                    // The new end point is clamped to 0..mWidth and 0..mHeight; a finger at x=-15
                    // stores x1=0.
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
                    mPathBeanNew.setX1(offx);
                    mPathBeanNew.setY1(offy);
                    if (isNew) {
                        isNew = false;
                        // add stores mPathBeanNew itself, so later moves update the listed item in
                        // place without another add.
                        mDrawDataBeanNew = add(mPathBeanNew);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsMove) {
                    // Only a press on the label can open the editor, and only when the lift point
                    // is within 5 pixels on each axis of the last recorded point, which is the
                    // press point or the latest move.
                    if (mMoveType == 2) {
                        offx = (int) event.getX();
                        offy = (int) event.getY();
                        int dx = offx - mOffX0;
                        int dy = offy - mOffY0;
                        if (Math.abs(dx) <= 5 && Math.abs(dy) <= 5) {
                            Log.d(TAG, "文字被点击ddddd");
                            YYSDK.getInstance().showEdit(context, "输入文字", "请输入", mPathBeanChose.getText(), new OnInputConfirmListener() {
                                @Override
                                public void onConfirm(String text) {
                                    // The edited text goes straight into the chosen PathBean, and
                                    // then the parent view's changeData is called.
                                    mPathBeanChose.setText(text);
                                    if (mParentDrawView != null) {
                                        mParentDrawView.changeData();
                                    }
                                }
                            });

                        }
                    }
                }
                mIsMove = false;
                // isNew is false here both when a new line was added during moves and when the
                // press hit an existing item; isNoticChang tells them apart, since only a new-line
                // press sets it.
                if (!isNew) {//已添加过，结束时再通知一次
                    isNew = false;
                    if (isNoticChang) {
                        isNoticChang = false;
                        mDrawDataBeanNew.setPathBean(mPathBeanNew);
                        if (mOnDataChangeListener != null) {
                            mOnDataChangeListener.onAdd(mDrawDataBeanNew);
                        }
                    }
                } else {
                    // A press with no move leaves isNew true, so the unused PathBean is dropped
                    // and no notification is sent.
                    mPathBeanNew = null;
                    isNew = false;
                    isNoticChang = false;
                }
                isNew = false;
                break;
        }
    }

    /**
     * 计算旋转角度
     *
     * @return 返回角度制
     */
    public static double calculateRotationAngle(double x0, double y0, double x1, double y1) {
        // 计算差值
        double deltaX = x1 - x0;
        double deltaY = y1 - y0;

        // 计算角度
        double angle = Math.atan(deltaY / deltaX) * 180 / Math.PI;


        // The result is the slope's arctangent in degrees, within -90..90, so opposite directions
        // match: (0,0)->(10,10) and (10,10)->(0,0) both give 45; a vertical segment gives ±90 and
        // two equal points give NaN.
        return angle;
    }


    /**
     * Euclidean distance computed with int differences; (0,0) to (3,4) gives 5.0.
     */
    public double distance(int x, int y, int x1, int y1) {
        int dx = x - x1;
        int dy = y - y1;
        return Math.sqrt(dx * dx + dy * dy);//核心点到起点的距离
    }


    /**
     * 计算两个点的中心点
     */
    public float[] getCenterPoint(float x1, float y1, float x2, float y2) {
        // A fresh two-element array is filled by calculateCenterPoint; (0,0) and (4,2) give [2.0,
        // 1.0].
        float[] centerPoint = new float[2];

        calculateCenterPoint(x1, y1, x2, y2, centerPoint);
        return centerPoint;
    }

    /**
     * 计算两个点连线的中心点坐标
     *
     * @param x1           第一个点的横坐标
     * @param y1           第一个点的纵坐标
     * @param x2           第二个点的横坐标
     * @param y2           第二个点的纵坐标
     * @param centerPoint  用来存放中心点坐标的数组
     */
    public void calculateCenterPoint(float x1, float y1, float x2, float y2, float[] centerPoint) {
        // 计算中心点的横坐标
        float centerX = (x1 + x2) / 2;
        // 计算中心点的纵坐标
        float centerY = (y1 + y2) / 2;

        // 将中心点的坐标放入数组中
        centerPoint[0] = centerX;
        // centerPoint needs at least two slots; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        centerPoint[1] = centerY;
    }


    @Override
    public void setSize(int width, int height) {
        // These bounds clamp the end point of a line being drawn in onTouchEvent.
        mWidth = width;
        mHeight = height;
    }


    @Override
    public void clearChose() {
        // Only the selection index is cleared; mPathBeanChose keeps its last item.
        mChosePosition = -1;
    }

    @Override
    public boolean checkChose(int x, int y) {
        // The first item in list order that is hit wins; within an item the start point is tested
        // before the label box, and the label box before the line body.
        for (int i = 0; i < getDataList().size(); i++) {

            DrawDataBean drawDataBean = getDataList().get(i);
            PathBean item = drawDataBean.getPathBean();

            float radius = Math.max(touchRadio, drawDataBean.getStrokeWith() * 2f);


            //判断距离
            double p2p = DrawUtils.distance(x, y, item.getX0(), item.getY0());//核心点到起点的距离
            // mMoveType is reset for each item, so a full miss leaves it at 0.
            mMoveType = 0;
            if (p2p <= radius) {//点中起点
                mMoveType = 1;
                mChosePosition = i;
                mPathBeanChose = item;
                mDrawDataBeanChose = drawDataBean;
                mIsMove = true;
                break;
            }
            //文字判断坐标
            String text = item.getText();
            if (TextUtils.isEmpty(text)) {
                // An empty label is measured as 0cm, not the 0 that draw shows, so the hit box is
                // sized from that string.
                text = "0cm";
            }
            int width = DrawUtils.getTextWidth(paintText, text);
            int height = DrawUtils.getTextHeight(paintText, text);
            int x2 = item.getX1();
            int y2 = item.getY1();
            // The box reaches a full text width and height on each side of the end point, twice
            // the drawn text's size: width 20 and height 10 at (200,300) give (180,290)-(220,310).
            Rect rect = new Rect(x2 - width, y2 - height, x2 + width, y2 + height);
            boolean contains = rect.contains(x, y);
            if (contains) {
                //点中文字
                mMoveType = 2;
                mChosePosition = i;
                mPathBeanChose = item;
                mDrawDataBeanChose = drawDataBean;
                mIsMove = true;
                break;
            } else {
                mMoveType = 0;
                //判断是否在自己区域而已
                RectF rectF2 = DrawUtils.twoPointToRect(item.getX0(), item.getY0(), item.getX1(), item.getY1(), (int) (drawDataBean.getStrokeWith() * 3));
                List<RectF> rectFS = Arrays.asList(rectF2);
                boolean pointInRect = DrawUtils.isPointInRect(x, y, rectFS);
                if (pointInRect) {
                    mChosePosition = i;
                    mPathBeanChose = item;
                    mDrawDataBeanChose = drawDataBean;
                    mIsMove = true;
                    break;
                }
            }
        }


        Log.d(TAG, "点中000000=" + mIsMove + ",移动方式=" + mMoveType);
        // checkChose never clears mIsMove itself, so its result relies on the caller resetting it,
        // as ACTION_DOWN does; listeners are given the chosen item's ID.
        if (mIsMove && mOnDataChangeListener != null) {
            mOnDataChangeListener.onChoseID(mDrawDataBeanChose.getID());
        }
        return mIsMove;
    }


    //添加新的数据
    private DrawDataBean add(PathBean path) {
        // The new item takes the current color and strokeWidth and an ID from createID, and onAdd
        // fires at once; ACTION_UP fires it again once the drag ends.
        DrawDataBean drawDataBean = new DrawDataBean(model);
        drawDataBean.setPathBean(path);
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
        // Items are kept per DrawEnum, so this object only sees the list for the model given to
        // setModel.
        return getDrawDataList(model);
    }

}
