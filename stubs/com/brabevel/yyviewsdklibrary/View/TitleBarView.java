/*
 * Stand-in for the maker's view library (not available): the screens' title bar, built in code:
 * a back icon on the left, the title in the middle (android:text of the layout) and a menu icon on
 * the right, white on blue.
 */
package com.brabevel.yyviewsdklibrary.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarView extends LinearLayout {
    private final ImageView mBack;
    private final TextView mTitle;
    private final ImageView mMenu;

    /**
     * Clicks on the three parts of the bar.
     */
    public interface onItemClickListener {
        void onBackClick(View v);

        void onTitleClick(View v);

        void onMenuClick(View v);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = context.getResources().getDisplayMetrics().density;
        int size = (int) (48 * dp);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(size);
        setBackgroundColor(Color.parseColor("#1E6FD9"));

        mBack = new ImageView(context);
        mBack.setImageDrawable(new Icon(false, dp));
        mBack.setContentDescription("返回");
        addView(mBack, new LayoutParams(size, size));

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(18);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mMenu = new ImageView(context);
        mMenu.setImageDrawable(new Icon(true, dp));
        mMenu.setContentDescription("菜单");
        addView(mMenu, new LayoutParams(size, size));

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mTitle.setText(a.getText(0));
        a.recycle();
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setOnItemClickListener(final onItemClickListener listener) {
        mBack.setOnClickListener(v -> listener.onBackClick(v));
        mTitle.setOnClickListener(v -> listener.onTitleClick(v));
        mMenu.setOnClickListener(v -> listener.onMenuClick(v));
    }

    /**
     * A white back arrow, or three dots for the menu, drawn with lines and circles.
     */
    private static class Icon extends Drawable {
        private final boolean mDots;
        private final float mDp;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Icon(boolean dots, float dp) {
            mDots = dots;
            mDp = dp;
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(2 * dp);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStyle(dots ? Paint.Style.FILL : Paint.Style.STROKE);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            float s = 7 * mDp;
            if (mDots) {
                for (int i = -1; i <= 1; i++) {
                    canvas.drawCircle(cx, cy + i * s, 2 * mDp, mPaint);
                }
            } else {
                Path p = new Path();
                p.moveTo(cx + s / 2, cy - s);
                p.lineTo(cx - s / 2, cy);
                p.lineTo(cx + s / 2, cy + s);
                canvas.drawPath(p, mPaint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return (int) (24 * mDp);
        }

        @Override
        public int getIntrinsicHeight() {
            return (int) (24 * mDp);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
