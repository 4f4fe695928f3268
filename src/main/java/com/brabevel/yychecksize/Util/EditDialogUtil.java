package com.brabevel.yychecksize.Util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A dialog with one text field, used to enter or change a name.
 */
public class EditDialogUtil {
    private static final EditDialogUtil ourInstance = new EditDialogUtil();

    public static EditDialogUtil getInstance() {
        return ourInstance;
    }

    private EditDialogUtil() {
    }

    /**
     * Shows the field prefilled with text (cursor at its end). lines is the field's maximum line
     * count: 1 keeps it on a single line. An empty msg shows no message. Confirming passes the
     * field's text to method; cancelling passes nothing.
     */
    public void edit(Context context, int lines, String title, String msg, String hint, String text,
                     final EditMethod method) {
        final EditText editText = new EditText(context);
        editText.setHint(hint);
        // setSingleLine also stops Enter from adding new lines. Other values only cap the height,
        // and the text can still hold more lines.
        if (lines == 1) {
            editText.setSingleLine(true);
        } else {
            editText.setMaxLines(lines);
        }
        editText.setText(text);
        // This must come after setText. The selection index is the text length, which puts the
        // cursor at the end.
        editText.setSelection(editText.getText().length());
        FrameLayout frame = new FrameLayout(context);
        // 20 dp in pixels. At density 3 this is 60 px on the sides and 30 px on top.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        frame.setPadding(pad, pad / 2, pad, 0);
        frame.addView(editText);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(frame)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This reads the field when the button is tapped, so the result includes
                        // the user's edits. It may be empty.
                        method.edit(editText.getText().toString());
                    }
                });
        // A null or empty msg leaves the message area out entirely.
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        builder.show();
    }

    public interface EditMethod {
        void edit(String msg);
    }
}
