/*
 * Stand-in for the maker's view library (not available): an ImageView whose content is drawn
 * with rounded corners (radius 8dp) through a clip path.
 */
package com.brabevel.yyviewsdklibrary.View.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {
    private final Path mClip = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
