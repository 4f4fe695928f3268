/*
 * Draws and edits angle marks. Each mark is a vertex (x0,y0) with two arm ends, (x1,y1) and
 * (x2,y2), drawn as two lines, an arc between them and a label giving the angle in degrees. On a
 * touch, checkChose either picks a handle or the body of an existing mark, which ACTION_MOVE then
 * drags, or misses, in which case a new mark is built at the finger and follows it until release.
 * New marks reach the listener through add, selections through onChoseID, and draw reads the same
 * filtered list to highlight the selected index.
 */
package com.brabevel.yymarkviewlibrary.Core.Enum;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.brabevel.yymarkviewlibrary.Core.Bean.ArcBean;
import com.brabevel.yymarkviewlibrary.Core.Bean.DrawDataBean;
import com.brabevel.yymarkviewlibrary.Core.DrawUtils;

import java.util.List;

public class RandomView_Arc extends BaseDraw {

    /**
     * The mark being placed. After the first move it is the same object held by the new
     * DrawDataBean, so later moves change the stored figure directly.
     */
    private ArcBean mArcBeanNew;
    private ArcBean mArcBeanChose;
    private static final String TAG = "RandomView_Arc";
    private Point mTouchPoint0, mTouchPoint1, mTouchPoint2;
    private float mLeft00, mTop00, mRight00, mBottom00;


    @Override
    public void setModel(DrawEnum model) {
        this.model = model;
    }

    @Override
    public void onTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // checkChose sets mIsMove only on a hit, so mIsMove, the selected index and the
                // selected arc are cleared here first.
                mIsMove = false;
                mChosePosition = -1;
                mArcBeanChose = null;
                checkChose(x, y);
                if (mIsMove) {
                    Log.d(TAG, "点中" + mIsMove);
                    mOffX0 = x;
                    mOffY0 = y;
                    mTouchPoint0 = new Point(mArcBeanChose.getX0(), mArcBeanChose.getY0());
                    mTouchPoint1 = new Point(mArcBeanChose.getX1(), mArcBeanChose.getY1());
                    mTouchPoint2 = new Point(mArcBeanChose.getX2(), mArcBeanChose.getY2());
                } else {
                    //没有点中任何已画的图形，创建新的图形数据
                    Log.d(TAG, "不点中" + mIsMove + ":" + e.getPointerCount());
                    // A new mark puts the vertex at the finger, one arm end a quarter of the view
                    // width to the right, and the other arm end a quarter width right and a
                    // quarter height up. In a 400 by 400 view, a touch at (100,300) gives arm ends
                    // at (200,300) and (200,200).
                    mArcBeanNew = new ArcBean();
                    mArcBeanNew.setX0(x);
                    mArcBeanNew.setY0(y);
                    mArcBeanNew.setX1(mWidth / 4 + x);
                    mArcBeanNew.setY1(y);
                    mArcBeanNew.setX2(x + mWidth / 4);
                    mArcBeanNew.setY2(y - mHeight / 4);
                    isNoticChang = true;
                    isNew = true;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsMove) {
                    //如果已经点中过某图形，则进行局部修改
                    int dx = (int) e.getX() - mOffX0;
                    int dy = (int) e.getY() - mOffY0;
                    mTouchPoint0.offset(dx, dy);
                    mTouchPoint1.offset(dx, dy);
                    mTouchPoint2.offset(dx, dy);

                    // mMoveType comes from checkChose: 0 moves all three points, 1 the vertex, 2
                    // the first arm end and 3 the second.
                    switch (mMoveType) {
                        case 0:
                            mArcBeanChose.setX0(mTouchPoint0.x);
                            mArcBeanChose.setY0(mTouchPoint0.y);
                            mArcBeanChose.setX1(mTouchPoint1.x);
                            mArcBeanChose.setY1(mTouchPoint1.y);
                            mArcBeanChose.setX2(mTouchPoint2.x);
                            mArcBeanChose.setY2(mTouchPoint2.y);

                            break;
                        case 1:
                            mArcBeanChose.setX0(mTouchPoint0.x);
                            mArcBeanChose.setY0(mTouchPoint0.y);
                            break;
                        case 2:
                            mArcBeanChose.setX1(mTouchPoint1.x);
                            mArcBeanChose.setY1(mTouchPoint1.y);
                            break;
                        case 3:
                            mArcBeanChose.setX2(mTouchPoint2.x);
                            mArcBeanChose.setY2(mTouchPoint2.y);

                            break;
                        default:
                            break;
                    }
                    mOffX0 = x;
                    mOffY0 = y;

                } else {
                    int xx = (int) e.getX();
                    int yy = (int) e.getY();
                    if (xx <= 0) {
                        xx = 0;
                    }
                    if (xx >= mWidth) {
                        xx = mWidth;
                    }
                    if (yy <= 0) {
                        yy = 0;
                    }
                    if (yy >= mHeight) {
                        yy = mHeight;
                    }

                    mArcBeanNew.setX0(x);
                    mArcBeanNew.setY0(y);
                    mArcBeanNew.setX1(mWidth / 4 + x);
                    mArcBeanNew.setY1(y);
                    mArcBeanNew.setX2(x + mWidth / 4);
                    mArcBeanNew.setY2(y - mHeight / 4);
                    // Only the first move stores the mark, so a tap with no movement never creates
                    // one.
                    if (isNew) {
                        isNew = false;
                        mDrawDataBeanNew = add(mArcBeanNew);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsMove = false;
                // After a drag that placed a new mark, isNew is already false, so the bean gets
                // the current arc and onAdd is called with it, on top of the call made in add. A
                // tap with no move still has isNew true and drops the pending mark. After dragging
                // an existing mark, isNoticChang is false and nothing is reported.
                if (!isNew) {
                    //新的图形绘画完成了，执行以下代码
                    isNew = false;
                    if (isNoticChang) {
                        isNoticChang = false;
                        mDrawDataBeanNew.setArcBean(mArcBeanNew);
                        if (mOnDataChangeListener != null) {
                            mOnDataChangeListener.onAdd(mDrawDataBeanNew);
                        }

                    }
                } else {
                    //如果是新创建，则移动距离过短删除掉
                    mArcBeanNew = null;
                    isNew = false;
                    isNoticChang = false;
                }
                isNew = false;
                break;
            default:
                break;
        }
    }


    @Override
    public void draw(Canvas canvas) {
        for (int i = 0; i < getDataList().size(); i++) {
            DrawDataBean bean = getDataList().get(i);
            ArcBean arcBean = bean.getArcBean();
            if (i == mChosePosition) {
                //点中的形状用圆点标出
                paint.setColor(Chose_Color);
                // Handle circles use the same radius as the hit test: a stroke of 10 gives 50, and
                // a stroke of 30 gives 60.
                float radius = bean.getStrokeWith() * 2;
                radius = Math.max(touchRadio, radius);
                canvas.drawCircle(arcBean.getX0(), arcBean.getY0(), radius, paintDrag);
                canvas.drawCircle(arcBean.getX1(), arcBean.getY1(), radius, paintDrag);
                canvas.drawCircle(arcBean.getX2(), arcBean.getY2(), radius, paintDrag);
            } else {
                paint.setColor(bean.getColor());
            }
            // The shared paint is recolored and resized for each figure, so each mark is drawn
            // with its own stored settings.
            paint.setStrokeWidth(bean.getStrokeWith());
            Path arcPath = new Path();
            arcPath.moveTo(arcBean.getX1(), arcBean.getY1());
            arcPath.lineTo(arcBean.getX0(), arcBean.getY0());
            arcPath.lineTo(arcBean.getX2(), arcBean.getY2());
            canvas.drawPath(arcPath, paint);

            double side02 = DrawUtils.distance(arcBean.getX0(), arcBean.getY0(), arcBean.getX2(), arcBean.getY2());
            double side01 = DrawUtils.distance(arcBean.getX0(), arcBean.getY0(), arcBean.getX1(), arcBean.getY1());

            // The label size is half the shorter arm, capped at 50; arms of 60 and 200 pixels give
            // 30.
            double textSize = Math.min(50, Math.min(side02, side01) / 2);

            // Directions of the two arms in degrees from atan2, in the range -180 to 180.
            double angle02 = getAngle(arcBean.getX0(), arcBean.getY0(), side02, arcBean.getX2(), arcBean.getY2());
            double angle01 = getAngle(arcBean.getX0(), arcBean.getY0(), side01, arcBean.getX1(), arcBean.getY1());

            Log.d(TAG, "角度001=" + angle02);
            Log.d(TAG, "角度002=" + angle01);
            // Sweep from arm 2 to arm 1, brought into -180..180: the angle between the arms,
            // drawn clockwise when positive and counter-clockwise when negative.
            double sweep = angle01 - angle02;
            // For the default new mark, arm 1 points at 0 degrees and arm 2 at -45, so the sweep
            // is 45 and the arc turns clockwise from -45 to 0.
            if (sweep > 180) {
                sweep -= 360;
            } else if (sweep < -180) {
                sweep += 360;
            }

            // The arc radius is half of the smaller of two values: the largest horizontal arm
            // extent and the largest vertical one. For the default mark both are 100, so r is 50.
            // If both arms lie on one horizontal or vertical line, r is 0.
            int r = Math.min(Math.max(Math.abs(arcBean.getX1() - arcBean.getX0()), Math.abs(arcBean.getX2() - arcBean.getX0())), Math.max(Math.abs(arcBean.getY1() - arcBean.getY0()), Math.abs(arcBean.getY2() - arcBean.getY0()))) / 2;
            RectF rectF = new RectF(arcBean.getX0() - r, arcBean.getY0() - r, arcBean.getX0() + r, arcBean.getY0() + r);
            // Android measures arc angles clockwise from the positive x axis, which matches atan2
            // on screen coordinates where y grows downward.
            canvas.drawArc(rectF,(float) angle02,(float) sweep,false,paint);
            canvas.save();
            // Rotating about the vertex to the bisector, -22.5 degrees for the default mark, lets
            // the label be drawn on a horizontal baseline. save and restore keep the rotation from
            // affecting later figures.
            canvas.rotate((float) (sweep / 2 + angle02),arcBean.getX0(), arcBean.getY0());
            paintText.setTextSize((float) textSize);
            // Label is the sweep's size truncated to whole degrees, placed two thirds of the arc
            // diameter out from the vertex.
            canvas.drawText((int)Math.abs(sweep) + "°", arcBean.getX0() + rectF.width() * 2 / 3, arcBean.getY0(), paintText);
            canvas.restore();
        }
    }

    /**
     * Returns the direction from (x0,y0) to (x2,y2) in degrees. From (100,300) to (200,200),
     * atan2(-100,100) gives -45.
     */
    public float getAngle(float x0, float y0, double L, float x2, float y2) {
        PointF v = new PointF();
        v.x = x2 - x0;
        v.y = y2 - y0;
        float deg = (float) Math.toDegrees(Math.atan2(v.y, v.x));
        return deg;

    }

    @Override
    public void setSize(int w, int h) {
        // The view size sets the arm offsets of new marks, a quarter of each dimension.
        mWidth = w;
        mHeight = h;
    }

    @Override
    public void clearChose() {
        mChosePosition = -1;
    }


    private List<DrawDataBean> getDataList() {
        return getDrawDataList(model);
    }


    /**
     * 判定点坐标是否在矩形内
     */
    private boolean insideRect(RectF r, int x, int y) {
        if (r.contains(x, y)) {
            return true;
        }
        float left = Math.min(r.left, r.right);
        float right = Math.max(r.left, r.right);
        float top = Math.min(r.top, r.bottom);
        float bottom = Math.max(r.top, r.bottom);

        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Figures are tried in list order and the first hit wins. Within a figure, the vertex handle
     * is tested first, then arm 1, then arm 2, and only then the body path, so a handle beats the
     * body when both are in range.
     */
    @Override
    public boolean checkChose(int x, int y) {
        for (int i = 0; i < getDataList().size(); i++) {
            DrawDataBean bean = getDataList().get(i);
            ArcBean arcBean = bean.getArcBean();
            float radius = bean.getStrokeWith() * 2;
            radius = Math.max(touchRadio, radius);
            double distance0 = DrawUtils.distance(x, y, arcBean.getX0(), arcBean.getY0());
            double distance1 = DrawUtils.distance(x, y, arcBean.getX1(), arcBean.getY1());
            double distance2 = DrawUtils.distance(x, y, arcBean.getX2(), arcBean.getY2());
            // mMoveType is reset for each figure, so a body hit or a miss leaves 0, the value that
            // moves the whole mark.
            mMoveType = 0;
            if (distance0 <= radius) {
                mMoveType = 1;
                mDrawDataBeanChose = bean;
                mIsMove = true;
                mChosePosition = i;
                mArcBeanChose = arcBean;
                break;
            }
            if (distance1 <= radius) {
                mMoveType = 2;
                mDrawDataBeanChose = bean;
                mIsMove = true;
                mChosePosition = i;
                mArcBeanChose = arcBean;
                break;
            }
            if (distance2 <= radius) {
                mMoveType = 3;
                mDrawDataBeanChose = bean;
                mIsMove = true;
                mChosePosition = i;
                mArcBeanChose = arcBean;
                break;
            }
            mMoveType = 0;
            // The body test passes DrawUtils.isPointInPath a path from the vertex through the arm
            // 1 end to the arm 2 end.
            Path p = new Path();
            p.moveTo(arcBean.getX0(),arcBean.getY0());
            p.lineTo(arcBean.getX1(),arcBean.getY1());
            p.lineTo(arcBean.getX2(),arcBean.getY2());
            if (DrawUtils.isPointInPath(p, x, y)) {
                mDrawDataBeanChose = bean;
                mIsMove = true;
                mChosePosition = i;
                mArcBeanChose = arcBean;
                break;
            }
        }
        if (mIsMove && mOnDataChangeListener != null) {
            mOnDataChangeListener.onChoseID(mDrawDataBeanChose.getID());
        }
        return mIsMove;
    }

    /**
     * Tests a point against the quadrilateral a, b, c, d from the first four list entries, using
     * the sign of each edge's cross product. The point counts as inside only when all four signs
     * agree, so a point on an edge, where a product is 0, counts as outside. The list needs at
     * least four points.
     */
    public static boolean isPointInRectThree(int x, int y, List<Point> points) {
        Point a = points.get(0);
        Point b = points.get(1);
        Point c = points.get(2);
        Point d = points.get(3);
        int AB = (b.x - a.x) * (y - a.y) - (b.y - a.y) * (x - a.x);
        int BC = (c.x - b.x) * (y - b.y) - (c.y - b.y) * (x - b.x);
        int CD = (d.x - c.x) * (y - c.y) - (d.y - c.y) * (x - c.x);
        int DA = (a.x - d.x) * (y - d.y) - (a.y - d.y) * (x - d.x);
        if ((AB > 0 && BC > 0 && CD > 0 && DA > 0) || (AB < 0 && BC < 0 && CD < 0 && DA < 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 添加数据
     */
    private DrawDataBean add(ArcBean arcBean) {
        // Takes the tool's current color and stroke width and a fresh ID, then passes the bean to
        // onAdd. Nothing here inserts the bean into the parent view's list.
        DrawDataBean bean = new DrawDataBean(model);
        bean.setArcBean(arcBean);
        bean.setID(createID());
        bean.setColor(color);
        bean.setStrokeWith(strokeWidth);
        if (mOnDataChangeListener != null) {
            mOnDataChangeListener.onAdd(bean);
        }
        return bean;
    }


}
