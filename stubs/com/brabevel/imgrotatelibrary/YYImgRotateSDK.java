/*
 * Stand-in for the maker's rotate library (not available): a full-screen dialog that previews
 * the image turned by any angle chosen on a SeekBar (0..360); 确定 hands back the turned image.
 */
package com.brabevel.imgrotatelibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

/**
 * Turns an image file by a chosen angle.
 */
public class YYImgRotateSDK {

    private static final YYImgRotateSDK INSTANCE = new YYImgRotateSDK();

    public static YYImgRotateSDK getInstance() {
        return INSTANCE;
    }

    /**
     * The turned image, or why there is none.
     */
    public interface OnBitmapResult {
        void result(Bitmap bitmap);

        void error(String errMsg);
    }

    /**
     * Shows the rotate dialog for an image file. An unreadable file reports error at once;
     * 取消 closes the dialog without an answer.
     */
    public void start(Activity activity, String path, final OnBitmapResult listener) {
        final Bitmap bitmap = path != null && new File(path).canRead() ? BitmapFactory.decodeFile(path) : null;
        if (bitmap == null) {
            listener.error("图片读取失败：" + path);
            return;
        }
        // The preview turns a copy of at most 720px a side, so the SeekBar follows the finger.
        float previewScale = Math.min(1f, 720f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        final Bitmap preview = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * previewScale)),
                Math.max(1, Math.round(bitmap.getHeight() * previewScale)), true);

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Context context = dialog.getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.BLACK);

        TextView title = new TextView(context);
        title.setText("旋转图片");
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, pad * 3 / 4, 0, pad * 3 / 4);
        layout.addView(title);

        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setPadding(pad, pad, pad, pad);
        imageView.setImageBitmap(preview);
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        final TextView angleView = new TextView(context);
        angleView.setText("旋转角度：0°");
        angleView.setTextColor(Color.WHITE);
        angleView.setGravity(Gravity.CENTER);
        layout.addView(angleView);

        final SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(360);
        seekBar.setPadding(pad * 2, pad, pad * 2, pad);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                angleView.setText("旋转角度：" + progress + "°");
                imageView.setImageBitmap(rotate(preview, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        layout.addView(seekBar);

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
                listener.result(rotate(bitmap, seekBar.getProgress()));
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);

        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * The bitmap turned clockwise by the angle; the new bitmap holds all of it (corners clear).
     */
    private static Bitmap rotate(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
