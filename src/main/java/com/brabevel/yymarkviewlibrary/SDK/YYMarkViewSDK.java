/*
 * Process-wide entry point that opens the markup screen. Its static bitmap and listener are the
 * channel that YYActivityMarkPlus reads in onCreate and calls back on close or save. Each start
 * method first stores ArrowOne as the drawing mode through DrawUtils, so the screen opens in that
 * mode.
 */
package com.brabevel.yymarkviewlibrary.SDK;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brabevel.yymarkviewlibrary.Core.Bean.DrawDataBean;
import com.brabevel.yymarkviewlibrary.Core.DrawUtils;
import com.brabevel.yymarkviewlibrary.Core.Enum.DrawEnum;

import java.util.List;

public class YYMarkViewSDK {


    private static final String TAG = "YYMarkViewSDK";
    /**
     * Null means blank-page mode; startMarkByEmpty clears it so an earlier bitmap is not reused.
     */
    public static Bitmap mBitmap;
    public static OnMarkListener mOnMarkListener;
    private Intent mIntent;
    private YYMarkViewSDK() {
    }

    /**
     * Created eagerly when the class loads; getInstance always returns this single instance.
     */
    private static final YYMarkViewSDK ourInstance = new YYMarkViewSDK();

    public static YYMarkViewSDK getInstance() {
        return ourInstance;
    }

    public void startMarkByBitmapPlus(final Context con, Bitmap bitmap, OnMarkListener listener) {
        DrawUtils.setModel(con, DrawEnum.ArrowOne);

        mOnMarkListener = listener;
        mBitmap = bitmap;
        //创建Intent，跳转
        mIntent = new Intent(con, YYActivityMarkPlus.class);
        // NEW_TASK lets a non-Activity Context, such as the application context, start the screen.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startActivity(mIntent);
    }

    public void startMarkByEmpty(final Context con, int w, int h, OnMarkListener listener) {
        mOnMarkListener = listener;
        mBitmap = null;
        DrawUtils.setModel(con, DrawEnum.ArrowOne);
        //创建Intent。然后带上参数，跳转
        mIntent = new Intent(con, YYActivityMark.class);
        mIntent.putExtra("widht", w);
        mIntent.putExtra("height", h);

        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startActivity(mIntent);
    }


    public interface OnMarkListener {
        /**
         * save is true from the save button and false from close. bitmap is null when save is
         * false.
         */
        void result(boolean save, Bitmap bitmap, List<DrawDataBean> list);
    }
}
