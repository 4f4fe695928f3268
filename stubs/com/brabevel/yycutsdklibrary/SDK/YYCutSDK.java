/*
 * Stand-in for the maker's crop library (not available): a full-screen dialog showing the image
 * with a rectangle that is moved by dragging inside it and resized by its corners; 确定 hands
 * back the rectangle's part of the image.
 */
package com.brabevel.yycutsdklibrary.SDK;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Crops an image file by a rectangle the user places.
 */
public class YYCutSDK {

    private final Activity mActivity;

    private YYCutSDK(Activity activity) {
        mActivity = activity;
    }

    public static YYCutSDK getInstance(Activity activity) {
        return new YYCutSDK(activity);
    }

    /**
     * Shape of the crop frame.
     */
    public enum CutShape {
        Rect
    }

    /**
     * The cut part (success true), or why there is none (success false, bitmap null).
     */
    public interface OnYYCutListener {
        void result(boolean success, String msg, Bitmap bitmap);
    }

    /**
     * Shows the crop dialog for an image file. An unreadable file reports failure at once;
     * 取消 closes the dialog without an answer.
     *
     * @param cancelable whether back closes the dialog
     * @param shape      the frame's shape (a rectangle)
     */
    public void cut(String path, boolean cancelable, CutShape shape, final OnYYCutListener listener) {
        Bitmap bitmap = path != null && new File(path).canRead() ? BitmapFactory.decodeFile(path) : null;
        if (bitmap == null) {
            listener.result(false, "图片读取失败", null);
            return;
        }
        final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(cancelable);
        Context context = dialog.getContext();
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.BLACK);

        TextView title = new TextView(context);
        title.setText("裁剪图片");
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, (int) (12 * dp), 0, (int) (12 * dp));
        layout.addView(title);

        final CropView cropView = new CropView(context, bitmap);
        layout.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.result(true, "", cropView.getCropBitmap());
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);

        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * The image fitted into the view with the crop rectangle over it, in view coordinates.
     */
    static class CropView extends View {
        private static final int NONE = -1, MOVE = 4;

        private final Bitmap mBitmap;
        private final RectF mImage = new RectF();
        private final RectF mCrop = new RectF();
        private final Paint mShade = new Paint();
        private final Paint mFrame = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mHandle = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mDp;
        private float mScale = 1;
        private int mMode = NONE;
        private float mLastX, mLastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            mBitmap = bitmap;
            mDp = context.getResources().getDisplayMetrics().density;
            mShade.setColor(0x99000000);
            mFrame.setColor(Color.WHITE);
            mFrame.setStyle(Paint.Style.STROKE);
            mFrame.setStrokeWidth(2 * mDp);
            mHandle.setColor(Color.WHITE);
        }

        /**
         * Fits the image into the view (16dp margin) and puts the rectangle on its middle 80%.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            float margin = 16 * mDp;
            mScale = Math.min((w - 2 * margin) / mBitmap.getWidth(), (h - 2 * margin) / mBitmap.getHeight());
            float iw = mBitmap.getWidth() * mScale, ih = mBitmap.getHeight() * mScale;
            mImage.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
            mCrop.set(mImage);
            mCrop.inset(iw * 0.1f, ih * 0.1f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(mBitmap, null, mImage, null);
            canvas.drawRect(mImage.left, mImage.top, mImage.right, mCrop.top, mShade);
            canvas.drawRect(mImage.left, mCrop.bottom, mImage.right, mImage.bottom, mShade);
            canvas.drawRect(mImage.left, mCrop.top, mCrop.left, mCrop.bottom, mShade);
            canvas.drawRect(mCrop.right, mCrop.top, mImage.right, mCrop.bottom, mShade);
            canvas.drawRect(mCrop, mFrame);
            for (int i = 0; i < 4; i++) {
                canvas.drawCircle(cornerX(i), cornerY(i), 7 * mDp, mHandle);
            }
        }

        /** Corners: 0 top left, 1 top right, 2 bottom right, 3 bottom left. */
        private float cornerX(int i) {
            return i == 0 || i == 3 ? mCrop.left : mCrop.right;
        }

        private float cornerY(int i) {
            return i < 2 ? mCrop.top : mCrop.bottom;
        }

        /**
         * Down on a corner resizes from it, down inside moves the rectangle; both stay on the
         * image, and the rectangle keeps at least 32dp a side (or the image's size if smaller).
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mMode = NONE;
                    for (int i = 0; i < 4; i++) {
                        if (Math.abs(x - cornerX(i)) < 24 * mDp && Math.abs(y - cornerY(i)) < 24 * mDp) {
                            mMode = i;
                            break;
                        }
                    }
                    if (mMode == NONE && mCrop.contains(x, y)) {
                        mMode = MOVE;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mMode == MOVE) {
                        float dx = Math.max(mImage.left - mCrop.left, Math.min(x - mLastX, mImage.right - mCrop.right));
                        float dy = Math.max(mImage.top - mCrop.top, Math.min(y - mLastY, mImage.bottom - mCrop.bottom));
                        mCrop.offset(dx, dy);
                    } else if (mMode != NONE) {
                        float minW = Math.min(32 * mDp, mImage.width()), minH = Math.min(32 * mDp, mImage.height());
                        if (mMode == 0 || mMode == 3) {
                            mCrop.left = Math.max(mImage.left, Math.min(x, mCrop.right - minW));
                        } else {
                            mCrop.right = Math.min(mImage.right, Math.max(x, mCrop.left + minW));
                        }
                        if (mMode < 2) {
                            mCrop.top = Math.max(mImage.top, Math.min(y, mCrop.bottom - minH));
                        } else {
                            mCrop.bottom = Math.min(mImage.bottom, Math.max(y, mCrop.top + minH));
                        }
                    }
                    invalidate();
                    break;
                default:
                    break;
            }
            mLastX = x;
            mLastY = y;
            return true;
        }

        /**
         * The rectangle's part of the image, mapped from view to bitmap pixels.
         */
        Bitmap getCropBitmap() {
            int left = clamp(Math.round((mCrop.left - mImage.left) / mScale), mBitmap.getWidth() - 1);
            int top = clamp(Math.round((mCrop.top - mImage.top) / mScale), mBitmap.getHeight() - 1);
            int right = clamp(Math.round((mCrop.right - mImage.left) / mScale), mBitmap.getWidth());
            int bottom = clamp(Math.round((mCrop.bottom - mImage.top) / mScale), mBitmap.getHeight());
            return Bitmap.createBitmap(mBitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
        }

        private static int clamp(int v, int max) {
            return Math.max(0, Math.min(v, max));
        }
    }
}
