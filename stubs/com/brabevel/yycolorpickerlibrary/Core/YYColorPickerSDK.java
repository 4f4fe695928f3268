/*
 * Stand-in for the maker's colour picker library (not available): a dialog of colour swatches,
 * built in code, with the current colour ringed; a tapped swatch is handed back as the colour and
 * its "#RRGGBB" text.
 */
package com.brabevel.yycolorpickerlibrary.Core;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

public class YYColorPickerSDK {
    private static final int[] COLORS = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
            0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A,
            0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548,
            0xFF000000, 0xFF607D8B, 0xFF9E9E9E, 0xFFFFFFFF, 0xFFFF0000,
    };
    private static final int COLUMNS = 5;

    private static final YYColorPickerSDK ourInstance = new YYColorPickerSDK();

    private YYColorPickerSDK() {
    }

    public static YYColorPickerSDK getInstance() {
        return ourInstance;
    }

    /**
     * Shows the swatches; cancelable decides whether back or a touch outside closes the dialog
     * without a choice (the cancel button always does).
     */
    public void choseColor(Activity activity, int color, boolean cancelable, final OnColorListener listener) {
        float density = activity.getResources().getDisplayMetrics().density;
        int size = (int) (44 * density);
        int margin = (int) (6 * density);

        LinearLayout grid = new LinearLayout(activity);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("选择颜色")
                .setView(grid)
                .setNegativeButton("取消", null)
                .setCancelable(cancelable)
                .create();

        LinearLayout row = null;
        for (int i = 0; i < COLORS.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(activity);
                grid.addView(row);
            }
            final int swatch = COLORS[i];
            final String colorStr = String.format("#%06X", 0xFFFFFF & swatch);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(swatch);
            boolean current = (swatch & 0xFFFFFF) == (color & 0xFFFFFF);
            shape.setStroke((int) ((current ? 4 : 1) * density), current ? Color.DKGRAY : Color.LTGRAY);
            View view = new View(activity);
            view.setBackground(shape);
            view.setContentDescription(colorStr);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.result(swatch, colorStr);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(view, lp);
        }
        dialog.show();
    }

    public interface OnColorListener {
        void result(int color, String colorStr);
    }
}
