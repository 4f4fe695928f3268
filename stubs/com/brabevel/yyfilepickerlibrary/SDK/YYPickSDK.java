/*
 * Stand-in for the maker's file picker library (not available): a file browser dialog over
 * external storage that picks the folder on show or files of one suffix.
 */
package com.brabevel.yyfilepickerlibrary.SDK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Browses Environment.getExternalStorageDirectory(): folders open, ".." goes up (not above it).
 */
public class YYPickSDK {

    private final Context mContext;

    private YYPickSDK(Context context) {
        mContext = context;
    }

    /**
     * @param context the screen that shows the browser
     */
    public static YYPickSDK getInstance(Context context) {
        return new YYPickSDK(context);
    }

    /**
     * A picked folder, or none (isSelect false, name and path "").
     */
    public interface OnFolderListener {
        void result(boolean isSelect, String name, String path);
    }

    /**
     * Picked files, or none (isSelect false, empty list).
     */
    public interface OnPickListener {
        void result(boolean isSelect, String suffix, List<String> paths);
    }

    /**
     * Picks a folder: "选择此文件夹" takes the folder on show.
     */
    public void choseFolder(OnFolderListener listener) {
        new Browser(null, listener, null).show();
    }

    /**
     * Picks a file: only files ending with the suffix are offered, and a tap picks one. The app
     * asks for one file only (max 1, with the flag set), which is all this stand-in does.
     *
     * @param suffix the file ending offered, e.g. ".mrss"
     */
    public void choseFile(String suffix, int max, boolean onlySuffix, OnPickListener listener) {
        new Browser(suffix, null, listener).show();
    }

    /**
     * One browser dialog.
     */
    private class Browser {
        private final String mSuffix;
        private final OnFolderListener mFolderListener;
        private final OnPickListener mPickListener;
        private final File mRoot = Environment.getExternalStorageDirectory();
        private final List<File> mEntries = new ArrayList<>();
        private File mDir = mRoot;
        private ArrayAdapter<String> mAdapter;
        private TextView mPathView;
        private AlertDialog mDialog;

        Browser(String suffix, OnFolderListener folderListener, OnPickListener pickListener) {
            mSuffix = suffix;
            mFolderListener = folderListener;
            mPickListener = pickListener;
        }

        void show() {
            float dp = mContext.getResources().getDisplayMetrics().density;
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (16 * dp);
            layout.setPadding(pad, pad / 2, pad, 0);
            mPathView = new TextView(mContext);
            mPathView.setTextSize(13);
            mPathView.setPadding(0, 0, 0, pad / 2);
            layout.addView(mPathView);
            ListView listView = new ListView(mContext);
            layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.5f)));
            TextView empty = new TextView(mContext);
            empty.setText(mSuffix == null ? "（没有子文件夹）" : "（没有可选的文件）");
            empty.setPadding(0, pad, 0, pad);
            layout.addView(empty);
            listView.setEmptyView(empty);
            mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onEntry(mEntries.get(position));
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setTitle(mSuffix == null ? "选择文件夹" : "选择文件（" + mSuffix + "）")
                    .setView(layout)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancel();
                        }
                    });
            if (mSuffix == null) {
                builder.setPositiveButton("选择此文件夹", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mFolderListener.result(true, mDir.getName(), mDir.getAbsolutePath());
                    }
                });
            }
            mDialog = builder.show();
            open(mRoot);
        }

        /**
         * A tap on a row: null is "..", a folder opens, a file is picked.
         */
        private void onEntry(File entry) {
            if (entry == null) {
                open(mDir.getParentFile());
            } else if (entry.isDirectory()) {
                open(entry);
            } else {
                mDialog.dismiss();
                List<String> paths = new ArrayList<>();
                paths.add(entry.getAbsolutePath());
                mPickListener.result(true, mSuffix, paths);
            }
        }

        /**
         * Lists a folder: ".." (below the root), then folders, then the offered files, by name.
         */
        private void open(File dir) {
            mDir = dir;
            mPathView.setText(dir.getAbsolutePath());
            mEntries.clear();
            List<String> labels = new ArrayList<>();
            if (!dir.equals(mRoot)) {
                mEntries.add(null);
                labels.add(".. （上一级）");
            }
            File[] files = dir.listFiles();
            if (files != null) {
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        if (a.isDirectory() != b.isDirectory()) {
                            return a.isDirectory() ? -1 : 1;
                        }
                        return a.getName().compareToIgnoreCase(b.getName());
                    }
                });
                for (File file : files) {
                    if (file.isDirectory()) {
                        mEntries.add(file);
                        labels.add(file.getName() + "/");
                    } else if (mSuffix != null && file.getName().toLowerCase().endsWith(mSuffix.toLowerCase())) {
                        mEntries.add(file);
                        labels.add(file.getName());
                    }
                }
            }
            mAdapter.clear();
            mAdapter.addAll(labels);
        }

        private void cancel() {
            if (mFolderListener != null) {
                mFolderListener.result(false, "", "");
            } else {
                mPickListener.result(false, mSuffix, new ArrayList<String>());
            }
        }
    }
}
