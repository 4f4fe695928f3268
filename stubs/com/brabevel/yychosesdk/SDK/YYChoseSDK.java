/*
 * Stand-in for the maker's photo library (not available): takes a photo with the system camera
 * or picks images with the system picker, through a headless fragment, and hands back files
 * in the app's own folder.
 */
package com.brabevel.yychosesdk.SDK;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.brabevel.yychosesdk.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The system camera and image picker for one screen.
 */
public class YYChoseSDK {

    private static final String TAG = "yy_chose_fragment";
    private static final int REQUEST_CODE = 0x32;

    private final FragmentActivity mActivity;

    private YYChoseSDK(Activity activity) {
        mActivity = (FragmentActivity) activity;
    }

    /**
     * @param activity the calling screen (a FragmentActivity)
     */
    public static YYChoseSDK getInstance(Activity activity) {
        return new YYChoseSDK(activity);
    }

    /**
     * Photos handed back, or nothing chosen.
     */
    public interface OnSelectListener {
        void onResult(ArrayList<Photo> photos, boolean isOriginal);

        void onCancel();
    }

    /**
     * Asks the system camera for a photo written to a new file under the app's files dir
     * (files/camera), shared with the camera through the app's FileProvider.
     */
    public void camera(OnSelectListener listener) {
        File dir = new File(mActivity.getFilesDir(), "camera");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, file, false, listener);
    }

    /**
     * Asks the system picker for an image, copied into files/picked. The app asks for one image
     * (max 1), which is all this stand-in does.
     *
     * @param isOriginal reported back with the photo (the copy is the picked file unchanged)
     */
    public void chosePic(boolean isOriginal, int max, OnSelectListener listener) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        start(intent, null, isOriginal, listener);
    }

    private void start(Intent intent, File cameraFile, boolean isOriginal, OnSelectListener listener) {
        ChoseFragment fragment = new ChoseFragment();
        fragment.mCameraFile = cameraFile;
        fragment.mIsOriginal = isOriginal;
        fragment.mListener = listener;
        mActivity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        try {
            fragment.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // No camera or picker app on the device.
            fragment.finish(null);
        }
    }

    /**
     * Headless fragment that receives the camera's or the picker's answer and removes itself.
     */
    public static class ChoseFragment extends Fragment {

        File mCameraFile;
        boolean mIsOriginal;
        OnSelectListener mListener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE || mListener == null) {
                return;
            }
            ArrayList<Photo> photos = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK) {
                if (mCameraFile != null) {
                    if (mCameraFile.length() > 0) {
                        photos.add(new Photo(mCameraFile.getAbsolutePath()));
                    }
                } else if (data != null && data.getData() != null) {
                    String path = copyToApp(getActivity(), data.getData());
                    if (path != null) {
                        photos.add(new Photo(path));
                    }
                }
            } else if (mCameraFile != null) {
                mCameraFile.delete();
            }
            finish(photos);
        }

        /**
         * Removes the fragment and reports the photos (nothing: onCancel).
         */
        void finish(ArrayList<Photo> photos) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            OnSelectListener listener = mListener;
            mListener = null;
            if (photos == null || photos.isEmpty()) {
                listener.onCancel();
            } else {
                listener.onResult(photos, mIsOriginal);
            }
        }

        /**
         * Copies a picked image into files/picked; returns the copy's path, null when unreadable.
         */
        private static String copyToApp(Context context, Uri uri) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            File dir = new File(context.getFilesDir(), "picked");
            dir.mkdirs();
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return file.getAbsolutePath();
            } catch (Exception e) {
                file.delete();
                return null;
            }
        }
    }
}
