/*
 * Stand-in for the maker's tab layout (not available): a horizontally scrolling row of text tabs,
 * built in code and bound to a ViewPager both ways: the highlighted tab follows the pager's page,
 * and a tapped tab moves the pager.
 */
package com.brabevel.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class YYTabLayout extends HorizontalScrollView {
    private static final int COLOR_SELECTED = Color.parseColor("#1E6FD9");
    private static final int COLOR_NORMAL = Color.parseColor("#555555");
    private final LinearLayout mTabs;
    private ViewPager mViewPager;
    private OnSelectListener mListener;
    /**
     * One listener for the layout's whole life, so rebinding never stacks listeners on the pager.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            highlight(position);
        }
    };

    /**
     * Tab taps: select for a tab that was not current (the pager moves to it), selectAgain for
     * the current one.
     */
    public interface OnSelectListener {
        void select(int position);

        void selectAgain(int position);
    }

    public YYTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * (Re)builds one tab per title and binds them to the pager. May be called again with new
     * titles; the old tabs and the old pager binding are replaced.
     */
    public void setData(String[] titles, ViewPager viewPager, OnSelectListener listener) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        mListener = listener;
        mTabs.removeAllViews();
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding((int) (16 * dp), (int) (10 * dp), (int) (16 * dp), (int) (10 * dp));
            tab.setOnClickListener(v -> {
                if (mViewPager.getCurrentItem() == position) {
                    mListener.selectAgain(position);
                } else {
                    mViewPager.setCurrentItem(position);
                    mListener.select(position);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        viewPager.addOnPageChangeListener(mPageListener);
        highlight(viewPager.getCurrentItem());
    }

    /**
     * Marks the tab at position (blue, bold) and scrolls it towards the middle of the row.
     */
    private void highlight(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            if (i == position) {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }
}
