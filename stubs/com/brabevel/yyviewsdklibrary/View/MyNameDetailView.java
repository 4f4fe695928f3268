/*
 * Stand-in for the maker's view library (not available): a drawer row built in code, the name
 * (android:text of the layout) on the left and a grey detail (android:hint) on the right.
 */
package com.brabevel.yyviewsdklibrary.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyNameDetailView extends LinearLayout {
    private final TextView mName;
    private final TextView mDetail;

    /**
     * Row callbacks. The rows of this build have no switch, so only onItemClick is reported.
     */
    public interface onItemClickListener {
        void onItemClick(View v);

        void onChecked(boolean isCheck);
    }

    public MyNameDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = context.getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight((int) (50 * dp));
        setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
        setClickable(true);
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, tv, true)) {
            setBackgroundResource(tv.resourceId);
        }

        mName = new TextView(context);
        mName.setTextSize(15);
        mName.setTextColor(Color.parseColor("#222222"));
        addView(mName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mDetail = new TextView(context);
        mDetail.setTextSize(13);
        mDetail.setTextColor(Color.parseColor("#777777"));
        addView(mDetail, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Attribute ids in ascending order, as obtainStyledAttributes requires.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        mName.setText(a.getText(0));
        mDetail.setText(a.getText(1));
        a.recycle();
    }

    public void setDetail(String detail) {
        mDetail.setText(detail);
    }

    /**
     * Takes the row's click: it sets the row's OnClickListener, so a later setOnClickListener or
     * setOnItemClickListener replaces this one.
     */
    public void setOnItemClickListener(final onItemClickListener listener) {
        setOnClickListener(v -> listener.onItemClick(v));
    }
}
