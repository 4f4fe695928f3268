/*
 * Stand-in for the maker's permission library (not available): asks Android for the storage,
 * image or camera permissions. Held permissions are reported at once; otherwise the caller's
 * purpose is shown first, then a headless fragment asks Android and reports the answer.
 */
package com.brabevel.yypermissionlibrary.SDK;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission requests with a stated purpose.
 */
public class YYPerUtils {

    private static final String TAG = "yy_permission_fragment";
    private static final int REQUEST_CODE = 0x31;

    /**
     * Answer of a tip dialog (YYTip).
     */
    public interface OnClickResult {
        void result(boolean isAllow);
    }

    /**
     * Storage: read and write external storage.
     */
    public static void sdThree(Context context, String purpose, OnPerListener listener) {
        request(context, purpose, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, listener);
    }

    /**
     * Images: READ_MEDIA_IMAGES on Android 13 and later, read external storage before.
     */
    public static void sdMIThree(Context context, String purpose, OnPerListener listener) {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        request(context, purpose, new String[]{permission}, listener);
    }

    /**
     * Camera.
     */
    public static void cameraThree(Context context, String purpose, OnPerListener listener) {
        request(context, purpose, new String[]{Manifest.permission.CAMERA}, listener);
    }

    /**
     * Reports true at once when all are held; otherwise shows the purpose and, when the user goes
     * on, asks Android for the missing ones. Declining the purpose reports the first missing one.
     *
     * @param context the calling screen (a FragmentActivity)
     */
    private static void request(final Context context, String purpose, String[] permissions, final OnPerListener listener) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.result(true, "");
            return;
        }
        YYTip.getInstance().showMsgTip(context, purpose, "去授权", true, new OnClickResult() {
            @Override
            public void result(boolean isAllow) {
                if (!isAllow) {
                    listener.result(false, missing.get(0));
                    return;
                }
                PerFragment fragment = new PerFragment();
                fragment.mPermissions = missing.toArray(new String[0]);
                fragment.mListener = listener;
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                        .add(fragment, TAG).commitNowAllowingStateLoss();
            }
        });
    }

    /**
     * Headless fragment that asks Android once and removes itself with the answer.
     */
    public static class PerFragment extends Fragment {

        String[] mPermissions;
        OnPerListener mListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment recreated by the system has no listener: its request ended with the old screen.
            if (mListener != null) {
                requestPermissions(mPermissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || mListener == null) {
                return;
            }
            // An interrupted request comes back empty: it counts as refused.
            String failPer = grantResults.length == 0 ? mPermissions[0] : "";
            for (int i = 0; i < grantResults.length && failPer.isEmpty(); i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    failPer = permissions[i];
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            OnPerListener listener = mListener;
            mListener = null;
            listener.result(failPer.isEmpty(), failPer);
        }
    }
}
