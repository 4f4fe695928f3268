package com.brabevel.yychecksize.AD;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.brabevel.yychecksize.Bean.SQL.MarkBeanSqlUtil;
import com.brabevel.yychecksize.Bean.SQL.RangeBeanSqlUtil;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: gives the app-wide context, the screen size and the list of open screens, and
 * opens both databases before the first screen starts.
 */
public class MyApp extends Application {

    /**
     * Set in onCreate, and null before the Application is created.
     */
    private static MyApp mInstance;

    /**
     * Screen width and height in pixels, read once in onCreate; blank pages use them as page size.
     */
    public static int mWidth;
    public static int mHeight;

    /**
     * Activities that are created and not yet destroyed, in creation order.
     */
    private final List<Activity> mActivityList = new ArrayList<>();

    public static MyApp getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance and getContext work for everything that onCreate starts
        // below.
        mInstance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        // Registered before any activity is created, so mActivityList sees every screen.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivityList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivityList.remove(activity);
            }
        });
        ToastUtil.init(this);
        // Both databases are opened here, before any activity starts, so screens can query them in
        // their own onCreate.
        MarkBeanSqlUtil.getInstance().initDbHelp(this);
        RangeBeanSqlUtil.getInstance().initDbHelp(this);
    }

    /**
     * Finishes every open screen. The process is left running (no System.exit), so the app closes
     * the way it does when the user backs out of its last screen.
     */
    public void exit() {
        // A copy is iterated, so removals made by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Activities that are still finishing later call remove on the emptied list, which does
        // nothing.
        mActivityList.clear();
    }
}
