package com.brabevel.yymarkviewlibrary.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brabevel.yymarkviewlibrary.Core.Bean.DrawDataBean;
import com.brabevel.yymarkviewlibrary.Core.Enum.BaseDraw;
import com.brabevel.yymarkviewlibrary.Core.Enum.DrawEnum;
import com.brabevel.yymarkviewlibrary.Core.Enum.RandomView_Text;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The page being marked: an optional background bitmap plus every mark. It holds one tool
 * (BaseDraw) per DrawEnum constant; single-finger touches go to the current tool, and every tool
 * draws its own marks from the shared mDataBeanList.
 */
public class MyDrawViewPlus extends View {
    /**
     * Every mark on the page in the order they were added; the tools read and change it directly.
     */
    public List<DrawDataBean> mDataBeanList = new ArrayList<>();
    /**
     * Marks taken off by undo, the last one on top.
     */
    private final List<DrawDataBean> mRedoList = new ArrayList<>();
    /**
     * One tool per DrawEnum constant. An EnumMap iterates in the constants' declared order, so
     * drawPage paints the tools in that order and not in the order the marks were added.
     */
    private final Map<DrawEnum, BaseDraw> mDraws = new EnumMap<>(DrawEnum.class);
    private BaseDraw mDrawNow;
    private MyZoomLayout mZoomLayout;
    private Bitmap mBgBitmap;
    /**
     * These stay 0 until setPageSize or setBgBitmap. Until then onMeasure falls back to the
     * default size, and getBitmap fails because createBitmap rejects a zero width or height.
     */
    private int mPageWidth, mPageHeight;
    /**
     * The mark the current gesture created, if any; dropped again when the gesture is cancelled.
     */
    private DrawDataBean mAddedInGesture;

    public MyDrawViewPlus(Context context) {
        this(context, null);
    }

    public MyDrawViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All tools share this one listener, so mDataBeanList and mRedoList have a single owner
        // for additions.
        BaseDraw.OnDataChangeListener listener = new BaseDraw.OnDataChangeListener() {
            @Override
            public void onAdd(DrawDataBean bean) {
                // A tool reports a new shape on its first move and again on release: add it once.
                for (DrawDataBean item : mDataBeanList) {
                    if (item == bean) {
                        invalidate();
                        return;
                    }
                }
                mDataBeanList.add(bean);
                // A new mark ends the redo history, as in any undo stack.
                mRedoList.clear();
                // Remembered so that ACTION_CANCEL can take this mark off again.
                mAddedInGesture = bean;
                invalidate();
            }

            @Override
            public void onChoseID(String ID) {
                invalidate();
            }
        };
        for (DrawEnum drawEnum : DrawEnum.values()) {
            BaseDraw draw;
            try {
                // Each tool class needs an accessible no-argument constructor; otherwise building
                // the view fails.
                draw = drawEnum.getCls().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the tool " + drawEnum, e);
            }
            // setContext creates the paints, so it comes before the colour and the width.
            draw.setContext(context);
            draw.setParentView(this);
            draw.setModel(drawEnum);
            // The size is still 0 here; setPageSize passes the real size to every tool later.
            draw.setSize(mPageWidth, mPageHeight);
            draw.setColor(DrawUtils.getDrawColor(context));
            draw.setStrokeWidth(DrawUtils.getDrawStrokeWidth(context));
            draw.setOnDataChangeListener(listener);
            // A new tool would otherwise show its first mark as selected.
            draw.clearChose();
            mDraws.put(drawEnum, draw);
        }
        // ArrowOne is the tool that is active before any setModel call.
        mDrawNow = mDraws.get(DrawEnum.ArrowOne);
    }

    /**
     * Redraws after a mark was changed from outside a touch, e.g. a label edited in a dialog.
     */
    public void changeData() {
        invalidate();
    }

    public void setZoomLayout(MyZoomLayout zoomLayout) {
        mZoomLayout = zoomLayout;
    }

    public int getStrokeWidth(Context context) {
        return DrawUtils.getDrawStrokeWidth(context);
    }

    public int getColor(Context context) {
        return DrawUtils.getDrawColor(context);
    }

    /**
     * Stores the width and hands it to every tool: marks drawn from now on use it.
     */
    public void setStrokeWidth(Context context, int width) {
        DrawUtils.setDrawStrokeWidth(context, width);
        for (BaseDraw draw : mDraws.values()) {
            draw.setStrokeWidth(width);
        }
        invalidate();
    }

    /**
     * Stores the colour and hands it to every tool: marks drawn from now on use it.
     */
    public void setColor(Context context, int color) {
        DrawUtils.setDrawColor(context, color);
        for (BaseDraw draw : mDraws.values()) {
            draw.setColor(color);
        }
        invalidate();
    }

    /**
     * The page takes the bitmap's size and shows it under the marks.
     */
    public void setBgBitmap(Bitmap bitmap) {
        mBgBitmap = bitmap;
        // The bitmap must not be null, because its size is read straight away.
        setPageSize(bitmap.getWidth(), bitmap.getHeight());
    }

    public void setPageSize(int width, int height) {
        mPageWidth = width;
        mPageHeight = height;
        for (BaseDraw draw : mDraws.values()) {
            draw.setSize(width, height);
        }
        // A new page starts unzoomed.
        if (mZoomLayout != null) {
            mZoomLayout.resetZoom();
        }
        // requestLayout lets onMeasure take the new page size.
        requestLayout();
        invalidate();
    }

    public void setModel(DrawEnum drawEnum) {
        // Clearing every tool, not only the current one, keeps a selection from the previous tool
        // from staying on screen.
        for (BaseDraw draw : mDraws.values()) {
            draw.clearChose();
        }
        mDrawNow = mDraws.get(drawEnum);
        invalidate();
    }

    /**
     * As setModel(DrawEnum); the Text tool places the given text with its next marks.
     */
    public void setModel(DrawEnum drawEnum, String text) {
        setModel(drawEnum);
        if (drawEnum == DrawEnum.Text) {
            ((RandomView_Text) mDrawNow).setText(text);
        }
    }

    /**
     * Takes off the mark added last; redo puts it back.
     */
    public void undo() {
        if (mDataBeanList.isEmpty()) {
            return;
        }
        // This takes the most recently added mark, whichever tool made it, and pushes it onto the
        // redo stack.
        mRedoList.add(mDataBeanList.remove(mDataBeanList.size() - 1));
        // The removed mark may have been the selected one.
        clearChoseAll();
        invalidate();
    }

    public void redo() {
        if (mRedoList.isEmpty()) {
            return;
        }
        // Undo never empties mRedoList; only a new mark (onAdd) and clear() do.
        mDataBeanList.add(mRedoList.remove(mRedoList.size() - 1));
        clearChoseAll();
        invalidate();
    }

    /**
     * Empties the page; nothing is left to undo or redo.
     */
    public void clear() {
        mDataBeanList.clear();
        mRedoList.clear();
        clearChoseAll();
        invalidate();
    }

    /**
     * The page at its own size with background and marks, without selection handles.
     */
    public Bitmap getBitmap() {
        // Handles must not end up in the bitmap. The selection stays cleared afterwards.
        clearChoseAll();
        Bitmap bitmap = Bitmap.createBitmap(mPageWidth, mPageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = getBackground();
        if (background != null) {
            Rect bounds = background.copyBounds();
            // The view's background is drawn at page size, then its old bounds are put back so the
            // on-screen drawing is unchanged.
            background.setBounds(0, 0, mPageWidth, mPageHeight);
            background.draw(canvas);
            background.setBounds(bounds);
        }
        drawPage(canvas);
        // This lets the view on screen also lose the handles that were just cleared.
        invalidate();
        return bitmap;
    }

    public List<DrawDataBean> getDataBeanList() {
        // This is the live list, not a copy; changes to it show on the next draw.
        return mDataBeanList;
    }

    private void clearChoseAll() {
        for (BaseDraw draw : mDraws.values()) {
            draw.clearChose();
        }
    }

    private void drawPage(Canvas canvas) {
        if (mBgBitmap != null) {
            canvas.drawBitmap(mBgBitmap, 0, 0, null);
        }
        for (BaseDraw draw : mDraws.values()) {
            draw.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once a page size is set it wins over the parent's spec, so the view is exactly
        // page-sized and MyZoomLayout scales it.
        if (mPageWidth > 0 && mPageHeight > 0) {
            setMeasuredDimension(mPageWidth, mPageHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPage(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reset at the start of every gesture, so a cancel drops only a mark made in this
                // gesture.
                mAddedInGesture = null;
                mDrawNow.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP fall to default and never reach the tool.
            case MotionEvent.ACTION_UP:
                // Only one-finger gestures draw; the zoom layout takes two-finger ones.
                if (event.getPointerCount() == 1) {
                    mDrawNow.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // The zoom layout took over (a second finger came down). A shape begun by the
                // first finger is finished with a release, so the tool resets, and then dropped.
                if (mAddedInGesture != null) {
                    // This is a copy with the cancel's coordinates, recycled right after use.
                    MotionEvent up = MotionEvent.obtain(event);
                    up.setAction(MotionEvent.ACTION_UP);
                    mDrawNow.onTouchEvent(up);
                    up.recycle();
                    // mRedoList was cleared when this mark was added and stays empty.
                    mDataBeanList.remove(mAddedInGesture);
                    mAddedInGesture = null;
                }
                break;
            default:
                break;
        }
        invalidate();
        // Returning true on ACTION_DOWN is what makes the rest of the gesture arrive here.
        return true;
    }
}
