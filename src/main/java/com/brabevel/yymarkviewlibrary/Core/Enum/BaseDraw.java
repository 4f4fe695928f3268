/*
 * Shared base for the drawing tools. It owns four paints seeded from DrawUtils defaults, the
 * current color and width, and the touch and selection state that each subclass drives through
 * onTouchEvent, checkChose and draw. Figures live in the parent MyDrawViewPlus's mDataBeanList,
 * and through getDrawDataList each tool sees only the figures whose DrawEnum matches its own. New
 * figures get IDs from createID, and additions and selections are reported through
 * OnDataChangeListener. setContext must run before setColor or setStrokeWidth, since they write to
 * the paints it creates, and setParentView must run before any list lookup.
 */
package com.brabevel.yymarkviewlibrary.Core.Enum;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.view.MotionEvent;

import com.brabevel.yymarkviewlibrary.Core.Bean.DrawDataBean;
import com.brabevel.yymarkviewlibrary.Core.DrawUtils;
import com.brabevel.yymarkviewlibrary.Core.MyDrawViewPlus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public abstract class BaseDraw {
    MyDrawViewPlus mParentDrawView;
    Paint paint, paintText, paintFill, paintDrag;
    DrawEnum model;
    DrawDataBean mDrawDataBeanNew;
    DrawDataBean mDrawDataBeanChose;
    /**
     * Index of the selected figure in the filtered list from getDrawDataList; -1 means none.
     */
    int mChosePosition;
    Context context;
    int color;
    float strokeWidth;
    boolean isNoticChang, isNew;
    int mMoveType;
    /**
     * Floor, in pixels, for the radius of handle hits and handle circles. RandomView_Arc uses the
     * larger of this and twice the stroke width.
     */
    int touchRadio = 50;
    int mOffX0, mOffY0, mWidth, mHeight;
    boolean mIsMove;
    static final int Chose_Color = Color.RED;
    OnDataChangeListener mOnDataChangeListener;

    public abstract void draw(Canvas canvas);

    public abstract void setSize(int w, int h);

    public abstract void clearChose();

    public abstract boolean checkChose(int x, int y);

    public abstract void onTouchEvent(MotionEvent e);

    public abstract void setModel(DrawEnum model);


    public void setContext(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setColor(DrawUtils.getDrawColor(context));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DrawUtils.getDrawStrokeWidth(context));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        paintText = new Paint();
        paintText.setStrokeWidth(DrawUtils.getDrawStrokeWidth(context));
        paintText.setAntiAlias(true);
        paintText.setColor(DrawUtils.getDrawColor(context));
        // This later call replaces the context stroke width set above, so the text paint always
        // ends up at 10.
        paintText.setStrokeWidth(10f);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setStrokeCap(Paint.Cap.ROUND);

        paintFill = new Paint();
        paintFill.setStrokeWidth(DrawUtils.getDrawStrokeWidth(context));
        paintFill.setAntiAlias(true);
        paintFill.setColor(DrawUtils.getDrawColor(context));
        paintFill.setStyle(Paint.Style.FILL);

        paintDrag = new Paint();
        paintDrag.setColor(Chose_Color);
        paintDrag.setAntiAlias(true);
        paintDrag.setStrokeWidth(5f);
        // The selection handles are drawn partly transparent.
        paintDrag.setAlpha(120);
        paintDrag.setStyle(Paint.Style.STROKE);
        paintDrag.setStrokeCap(Paint.Cap.ROUND);
        // Dashes are 5 pixels on and 10 off, starting at the beginning of a dash.
        PathEffect effect = new DashPathEffect(new float[]{5, 10}, 0);
        paintDrag.setPathEffect(effect);

    }


    /**
     * 设置笔画粗细
     */
    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        paint.setStrokeWidth(width);
    }

    /**
     * 设置颜色
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        paintText.setColor(color);
        paintFill.setColor(color);

    }


    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setParentView(MyDrawViewPlus mParentDrawView) {
        this.mParentDrawView = mParentDrawView;
    }

    /**
     * Joins a 14-digit timestamp with one-second resolution to an unpadded random number from 0 to
     * 9999, so IDs are 15 to 18 characters long.
     */
    public String createID() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = format.format(new Date(System.currentTimeMillis()));
        int rand = getRandomNum(0, 10000);
        return time + rand;
    }

    /**
     * With min 0 the result lies in 0 to max-1; otherwise it lies in min..max, but the modulo
     * spreads it unevenly.
     */
    public int getRandomNum(int min, int max) {
        Random random = new Random();
        int s = random.nextInt(max) % (max - min + 1) + min;
        return s;
    }


    /**
     * Builds a new list on each call and keeps the parent's order, so positions in it match
     * mChosePosition. Every bean in the parent list needs a non-null DrawEnum, because equals is
     * called on it.
     */
    public List<DrawDataBean> getDrawDataList(DrawEnum model) {
        List<DrawDataBean> list = new ArrayList<>();
        for (DrawDataBean bean : mParentDrawView.mDataBeanList) {
            if (bean.getDrawEnum().equals(model)) {
                list.add(bean);
            }
        }
        return list;
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.mOnDataChangeListener = onDataChangeListener;
    }

    public interface OnDataChangeListener {
        void onAdd(DrawDataBean bean);

        void onChoseID(String ID);
    }


}
