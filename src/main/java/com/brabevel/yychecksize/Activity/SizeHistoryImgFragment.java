/*
 * Shows one record's result image in a zoomable PhotoView and forwards taps on it to
 * SizeHistoryImgActivity.showBottom. The image path is read from the arguments that the record
 * constructor sets, so the view is built from that bundle and not from mMarkBean.
 */
package com.brabevel.yychecksize.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brabevel.yychecksize.AD.MyApp;
import com.brabevel.yychecksize.Bean.SQL.MarkBean;
import com.brabevel.yychecksize.R;
import com.brabevel.yyviewsdklibrary.Dialog.photoview.PhotoView;

import java.io.File;

/**
 * 类描述：
 * 查看图片Fragment
 */

public class SizeHistoryImgFragment extends Fragment {
    private static final String TAG = "SizeHistoryImgFragment";
    PhotoView mIdYyPhotoview;
    private Activity mActivity;
    private Context mContext;
    private MarkBean mMarkBean;
    private Intent mIntent;

    public SizeHistoryImgFragment() {
    }

    public SizeHistoryImgFragment(Context context) {
        mContext = context;
    }

    public SizeHistoryImgFragment(Context context, MarkBean markBean) {
        mContext = context;
        mMarkBean = markBean;
        // The path goes in the arguments too: Android keeps them when it re-creates this page
        // through the empty constructor (rotation, process restore).
        Bundle args = new Bundle();
        args.putString("path", markBean.getImgResultPath());
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so getMyActivity can return it.
        mActivity = activity;
    }

    public Activity getMyActivity() {
        return mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_presize, null);
        mIdYyPhotoview = (PhotoView) view.findViewById(R.id.id_yy_photoview);
        Uri imgUri;
        String path = getArguments().getString("path");
        // Same rule as the activity's share: from Android 7.0 a content URI is built with the
        // package name plus ".fileprovider" as the authority, while older versions use a plain
        // file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果大于7.0则使用如下方式
            imgUri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(path));
        } else {
            imgUri = Uri.fromFile(new File(path));
        }
        mIdYyPhotoview.setImageURI(imgUri);
        mIdYyPhotoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host to be SizeHistoryImgActivity, which toggles both of
                // its toolbars.
                SizeHistoryImgActivity activity = (SizeHistoryImgActivity) getActivity();
                activity.showBottom();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
