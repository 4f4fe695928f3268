package com.brabevel.yymarkviewlibrary.Core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the canvas view. Two fingers zoom (pinch) and pan the child through its scale and
 * translation; single-finger touches go on to the child, which receives them in its own, unscaled
 * coordinates. One finger on the area around the page pans it too.
 */
public class MyZoomLayout extends FrameLayout {
    /**
     * Every scale is clamped to the range from 0.5 to 5.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 5f;

    private ScaleGestureDetector mScaleDetector;
    private boolean mEnableScan = true;
    private float mScale = 1f;
    private float mTransX, mTransY;
    private float mLastFocusX, mLastFocusY;

    public MyZoomLayout(Context context) {
        this(context, null);
    }

    public MyZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // For example, mScale 4 with a factor of 1.5 gives 6, clamped to 5.
                float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                // This is the change actually applied after clamping: 5 / 4 = 1.25, and exactly 1
                // at a limit, so the translation does not drift there.
                float factor = scale / mScale;
                View child = getChildAt(0);
                if (child == null) {
                    return true;
                }
                // The page point under the focus stays under it while the scale changes.
                float fx = detector.getFocusX() - child.getLeft();
                float fy = detector.getFocusY() - child.getTop();
                mTransX = fx - (fx - mTransX) * factor;
                mTransY = fy - (fy - mTransY) * factor;
                // This must come after the translation, which uses the old scale through factor.
                mScale = scale;
                apply();
                return true;
            }
        });
        // A double tap followed by a drag is a drawing gesture here, not a zoom.
        mScaleDetector.setQuickScaleEnabled(false);
    }

    /**
     * Turns zooming and panning on or off; while off every touch goes to the child.
     */
    public void setEnableScan(boolean enableScan) {
        mEnableScan = enableScan;
    }

    /**
     * Back to scale 1 with no translation.
     */
    public void resetZoom() {
        mScale = 1f;
        mTransX = 0;
        mTransY = 0;
        apply();
    }

    private void apply() {
        // Only the first child is ever transformed.
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        // A pivot of 0,0 is what the translation formula in onScale assumes.
        child.setPivotX(0);
        child.setPivotY(0);
        child.setScaleX(mScale);
        child.setScaleY(mScale);
        child.setTranslationX(mTransX);
        child.setTranslationY(mTransY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnableScan) {
            return false;
        }
        // The detector sees the gesture from its first finger; the child gets a cancel as soon as
        // a second finger comes down, and the rest of the gesture comes to onTouchEvent.
        mScaleDetector.onTouchEvent(ev);
        // One finger passes through to the child; a second one makes the layout take the gesture.
        if (ev.getPointerCount() > 1) {
            rememberFocus(ev);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnableScan) {
            return false;
        }
        switch (ev.getActionMasked()) {
            // The pan follows the shift of the finger mean, and it also runs during a pinch,
            // alongside the scale.
            case MotionEvent.ACTION_MOVE:
                float[] focus = focus(ev);
                mTransX += focus[0] - mLastFocusX;
                mTransY += focus[1] - mLastFocusY;
                mLastFocusX = focus[0];
                mLastFocusY = focus[1];
                apply();
                break;
            case MotionEvent.ACTION_DOWN:
            // The mean is re-based whenever the finger count changes. With fingers at 100 and 200
            // the mean is 150; lifting the second makes it 100, and without re-basing the next
            // move would jump 50.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                rememberFocus(ev);
                break;
            default:
                break;
        }
        // The detector sees every event after the pan has been applied.
        mScaleDetector.onTouchEvent(ev);
        // Returning true keeps the events coming, including one-finger drags on the area around
        // the page.
        return true;
    }

    private void rememberFocus(MotionEvent ev) {
        float[] focus = focus(ev);
        mLastFocusX = focus[0];
        mLastFocusY = focus[1];
    }

    /**
     * Mean position of the fingers that stay down (a finger being lifted is left out).
     */
    private float[] focus(MotionEvent ev) {
        // An ACTION_POINTER_UP event still lists the finger being lifted, at getActionIndex().
        int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i == skip) {
                continue;
            }
            sumX += ev.getX(i);
            sumY += ev.getY(i);
            count++;
        }
        // count is never 0: a POINTER_UP event always has at least one other finger.
        return new float[]{sumX / count, sumY / count};
    }
}
