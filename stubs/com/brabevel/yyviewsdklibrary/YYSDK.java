/*
 * Stand-in for the maker's view library (not available): popup lists, an input dialog, the
 * signing check of release builds and the share entries, done with plain Android dialogs and
 * the system share sheet.
 */
package com.brabevel.yyviewsdklibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;

public class YYSDK {
    private static final YYSDK INSTANCE = new YYSDK();

    private YYSDK() {
    }

    public static YYSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the items as a list next to the anchor (below it, or above it when the anchor sits in
     * the lower half of the screen), each with its icon when icons is given. A tap closes the list
     * and reports the item's index and text.
     */
    public void showPopup(final Context context, final String[] items, final int[] icons, View anchor, final OnSelectListener listener) {
        final float dp = context.getResources().getDisplayMetrics().density;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = new TextView(context);
                item.setText(items[position]);
                item.setTextSize(16);
                item.setTextColor(Color.parseColor("#222222"));
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setMinHeight((int) (48 * dp));
                item.setPadding((int) (20 * dp), 0, (int) (20 * dp), 0);
                if (icons != null) {
                    Drawable icon = context.getDrawable(icons[position]);
                    icon.setBounds(0, 0, (int) (24 * dp), (int) (24 * dp));
                    item.setCompoundDrawables(icon, null, null, null);
                    item.setCompoundDrawablePadding((int) (14 * dp));
                }
                return item;
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setAdapter(adapter, (d, which) -> listener.onSelect(which, items[which]))
                .create();
        // Place the list at the anchor, inside the visible part of the anchor's window.
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        Rect frame = new Rect();
        anchor.getWindowVisibleDisplayFrame(frame);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        boolean right = loc[0] + anchor.getWidth() / 2 > frame.centerX();
        boolean below = loc[1] + anchor.getHeight() / 2 < frame.centerY();
        lp.gravity = (right ? Gravity.END : Gravity.START) | (below ? Gravity.TOP : Gravity.BOTTOM);
        lp.x = right ? frame.right - loc[0] - anchor.getWidth() : loc[0] - frame.left;
        lp.y = below ? loc[1] + anchor.getHeight() - frame.top : frame.bottom - loc[1];
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * Shows an input dialog with the title, a text field holding text (hint shown when empty),
     * and 取消 / 确定 buttons; 确定 reports the field's text.
     */
    public void showEdit(Context context, String title, String hint, String text, final OnInputConfirmListener listener) {
        float dp = context.getResources().getDisplayMetrics().density;
        final EditText edit = new EditText(context);
        edit.setHint(hint);
        edit.setText(text);
        edit.setSelection(edit.getText().length());
        edit.setSingleLine(true);
        FrameLayout box = new FrameLayout(context);
        box.setPadding((int) (20 * dp), (int) (8 * dp), (int) (20 * dp), 0);
        box.addView(edit);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(box)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> listener.onConfirm(edit.getText().toString()))
                .show();
    }

    /**
     * The signing check of release builds. It would compare the app's signing certificate with
     * the maker's, which is not known to this build; so it always refuses. There is no key and
     * no setting that makes it pass.
     */
    public boolean isRightSign(SignEnum signEnum) {
        return false;
    }

    /**
     * 我的分享: the maker's share module is not part of this build, so this opens the system share
     * sheet with the app's link.
     */
    public void jumpShareList(Activity activity) {
        shareApp(activity, "我的分享");
    }

    /**
     * 分享SDK: like jumpShareList, the system share sheet with the app's link.
     */
    public void jumpShareSDK(Activity activity) {
        shareApp(activity, "分享到");
    }

    private void shareApp(Activity activity, String chooserTitle) {
        String name = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, name + " market://details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
