/*
 * Lists mark records from the local database as a grid of result images, either every record or
 * only those of one range, and gives each tile a menu to rename, share, re-mark, export or delete
 * its record. showListView reloads the grid on every resume and on each ChangDataBean event
 * delivered on the main thread. The fragment listens on the event bus only while its view exists:
 * it registers in onCreateView and unregisters in onDestroyView. Tapping a tile opens
 * SizeHistoryImgActivity with the range ID, or -1 when all records are shown, and the tile's
 * position.
 */
package com.brabevel.yychecksize.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.brabevel.yychecksize.AD.MarkEnum;
import com.brabevel.yychecksize.AD.MyApp;
import com.brabevel.yychecksize.AD.OnBasicListener;
import com.brabevel.yychecksize.Bean.ChangDataBean;
import com.brabevel.yychecksize.Bean.SQL.MarkBean;
import com.brabevel.yychecksize.Bean.SQL.MarkBeanSqlUtil;
import com.brabevel.yychecksize.Bean.SQL.RangeBean;
import com.brabevel.yychecksize.R;
import com.brabevel.yychecksize.Util.EditDialogUtil;
import com.brabevel.yychecksize.Util.ImgUtil;
import com.brabevel.yychecksize.Util.TimeUtils;
import com.brabevel.yychecksize.Util.Zip4JUtils;
import com.brabevel.yychecksize.wxapi.YYPaySDK;
import com.brabevel.yyfilepickerlibrary.SDK.YYPickSDK;
import com.brabevel.yymarkviewlibrary.Core.Bean.DrawDataBean;
import com.brabevel.yymarkviewlibrary.SDK.YYMarkViewSDK;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yypermissionlibrary.SDK.YYTip;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SizeFragment extends Fragment {

    private static final String TAG = "SizeFragment";
    private Context mContext;
    /**
     * Null means the grid shows all records; otherwise its id selects the records of one range and
     * is passed on as the rangeID extra.
     */
    private RangeBean mRangeBean;
    private FloatingActionButton mBtAdd;
    private GridView mIdGridview;
    private LinearLayout mIdEmpty;
    private LinearLayout mIdEmptyLayout;
    private Intent mIntent;
    private ListView mIdListview;

    /**
     * Used by Android when it re-creates the page; the fields are then filled in onCreateView.
     */
    public SizeFragment() {
    }

    public SizeFragment(Context context, RangeBean dataBean) {
        mContext = context;
        mRangeBean = dataBean;
        // The range goes in the arguments too: Android keeps them when it re-creates this page
        // through the empty constructor (rotation, process restore).
        Bundle args = new Bundle();
        args.putSerializable("range", dataBean);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A re-created page has its context from the activity and its range from the arguments.
        mContext = getActivity();
        // Arguments are absent only when the empty constructor was used and nothing set them;
        // mRangeBean then stays null and all records are listed.
        if (getArguments() != null) {
            mRangeBean = (RangeBean) getArguments().getSerializable("range");
        }
        View view = inflater.inflate(R.layout.fragment_size, null);
        mIdEmpty = (LinearLayout) view.findViewById(R.id.id_empty);
        mIdGridview = (GridView) view.findViewById(R.id.id_gridview);
        // EventBus throws if the same subscriber registers twice, so a view re-created on the same
        // instance must check first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //回到页面时刷新列表
        showListView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangDataBean o) {
        //发生了数据改变，重新加载数据
        showListView();
    }

    /**
     * Queries the database on each call and builds a new adapter from the result instead of
     * updating the old one.
     */
    private void showListView(){
        List<MarkBean> list = new ArrayList<>();
        if (mRangeBean == null) {
            list = MarkBeanSqlUtil.getInstance().searchAll();
        } else {
            // The range id is narrowed to int for the query, as it is for the rangeID extra below.
            list = MarkBeanSqlUtil.getInstance().searchByRangeID(mRangeBean.getId().intValue());
        }
        if (list.size() == 0) {
            mIdEmpty.setVisibility(View.VISIBLE);
        } else {
            mIdEmpty.setVisibility(View.GONE);
            mIdGridview.setAdapter(new MyAdapter(list));
        }
    }

    private void share(String path) {
        // Null and empty paths both count as empty here, so nothing is shared and an error toast
        // is shown.
        if (TextUtils.isEmpty(path)) {
            ToastUtil.err("分享失败！");
            return;
        }
        Uri imageUri= Uri.fromFile(new File(path));
        // From Android 7 on, a file URI sent to another app raises FileUriExposedException, so a
        // content URI from the FileProvider is used instead; its authority is the package name
        // plus ".fileprovider".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(path));
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        // The chooser is started from the application context rather than an activity, which
        // requires FLAG_ACTIVITY_NEW_TASK; the chooser intent needs the flag because it is the one
        // being started.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent chooser = Intent.createChooser(shareIntent, "分享到");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.getContext().startActivity(chooser);
    }

    /**
     * 导出项目
     *
     * @param historyBean
     */
    private void exopotMetod(MarkBean historyBean) {
        // Members only: anyone else gets the membership prompt and the export stops here.
        if (!YYPaySDK.getVip(MyApp.getContext())) {
            YYPaySDK.checkVIP(mContext, "此功能需要会员才可以支持哦！");
            return;
        }
        // Storage permission, folder choice and export run in that order, each only when the step
        // before succeeded; a refused permission or a cancelled folder choice ends the export
        // without a message.
        YYPerUtils.sdThree(mContext, "本地存储权限申请目的：\n保存文件、导出项目文件、备份文件", new OnPerListener() {
            @Override
            public void result(boolean isSuccess, String msg) {
                if (isSuccess) {
                    YYPickSDK.getInstance(mContext).choseFolder(new YYPickSDK.OnFolderListener() {
                        @Override
                        public void result(boolean isSuccess, String name, String path) {
                            if (isSuccess) {
                                //保存文件
                                Zip4JUtils.getInstance().exportFile(path, historyBean.getHistoryName(), historyBean, new OnBasicListener() {
                                    @Override
                                    public void result(boolean isSuccess, String msg) {
                                        if (isSuccess) {
                                            ToastUtil.success("保存成功！");
                                        } else {
                                            ToastUtil.err(msg);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * 再次标记
     *
     * @param historyBean
     */
    private void markPhoto(MarkBean historyBean) {
        // The record type is compared as a string with the name of MarkEnum.empty to pick
        // blank-canvas mode.
        if (historyBean.getType().equals(MarkEnum.empty.toString())) {
            //空白画布模式
            YYMarkViewSDK.getInstance().startMarkByEmpty(mContext, MyApp.mWidth, MyApp.mHeight, new YYMarkViewSDK.OnMarkListener() {
                @Override
                public void result(boolean isSuccess, Bitmap newBitmap, List<DrawDataBean> list) {
                    if (isSuccess) {
                        // The new image is written over the record's existing result path, so the
                        // file path stays the same; the grid loads images without caching and so
                        // picks up the new content.
                        String path = ImgUtil.saveBitmpToFile(newBitmap, new File(historyBean.getImgResultPath()));
                        // Passes the saved path to ImgUtil.noticSystem.
                        ImgUtil.noticSystem(path);
                        // A row with a null id and the same history ID replaces the record (the
                        // history ID is unique). Its order value is the current count of all
                        // records, for example 5 when five records exist.
                        MarkBeanSqlUtil.getInstance().add(new MarkBean(null, historyBean.getHistoryID(), historyBean.getHistoryName(), historyBean.getType(), historyBean.getImgSrcPath(), path, TimeUtils.getCurrentTime(), MarkBeanSqlUtil.getInstance().searchAll().size(), list));
                        showListView();
                    }
                }
            });
        } else {
            //普通模式  开始标记
            YYMarkViewSDK.getInstance().startMarkByBitmapPlus(MyApp.getContext(), BitmapFactory.decodeFile(historyBean.getImgSrcPath()), new YYMarkViewSDK.OnMarkListener() {
                @Override
                public void result(boolean isSuccess, Bitmap newBitmap, List<DrawDataBean> list) {
                    if (isSuccess) {
                        String path = ImgUtil.saveBitmpToFile(newBitmap, new File(historyBean.getImgResultPath()));
                        ImgUtil.noticSystem(path);
                        // Saved with the same fields as the blank-canvas branch: the same history
                        // ID, the new time, and the current record count as its order value.
                        MarkBeanSqlUtil.getInstance().add(new MarkBean(null, historyBean.getHistoryID(), historyBean.getHistoryName(), historyBean.getType(), historyBean.getImgSrcPath(), path, TimeUtils.getCurrentTime(), MarkBeanSqlUtil.getInstance().searchAll().size(), list));
                    }
                }
            });
        }


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Backs the grid with the list from the latest query; getItem and getItemId return fixed
     * values, so rows and clicks go by position only.
     */
    private class MyAdapter extends BaseAdapter {
        private List<MarkBean> mList = new ArrayList<>();

        public MyAdapter(List<MarkBean> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view is ignored, so each row's
            // listeners are bound to its own record.
            View itemView = View.inflate(mContext, R.layout.item_history, null);
            RoundedImageView id_img = (RoundedImageView) itemView.findViewById(R.id.id_img);
            TextView id_name = (TextView) itemView.findViewById(R.id.id_name);
            TextView id_detail = (TextView) itemView.findViewById(R.id.id_detail);
            TextView id_time = (TextView) itemView.findViewById(R.id.id_time);
            ImageView id_more = (ImageView) itemView.findViewById(R.id.id_more);

            MarkBean dataBean = mList.get(position);
            id_name.setText(dataBean.getHistoryName());
            id_time.setText("时间：" + dataBean.getTime());
            //加载图片
            Glide.with(MyApp.getContext()).load(dataBean.getImgResultPath()).apply(new RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontTransform()
                    .override(Target.SIZE_ORIGINAL)
                    .fitCenter()
            ).into(id_img);

            id_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The array index of each label is the value of which in the switch below,
                    // from 0 to 4.
                    final String[] types = {"修改名称", "分享图片", "再次编辑", "导出项目", "删除该项"};
                    YYSDK.getInstance().showPopup(mContext, types, null, itemView, new OnSelectListener() {
                        @Override
                        public void onSelect(int which, String tag) {
                            switch (which) {
                                case 0://修改名称
                                    // The dialog opens with the current name filled in; on confirm
                                    // the record is renamed, saved back through add, and only this
                                    // tile's text is changed without reloading the grid.
                                    EditDialogUtil.getInstance().edit(mContext, 1, "修改名称", "", "请输入名称", dataBean.getHistoryName(), new EditDialogUtil.EditMethod() {
                                        @Override
                                        public void edit(String msg) {
                                            dataBean.setHistoryName(msg);
                                            MarkBeanSqlUtil.getInstance().add(dataBean);
                                            id_name.setText(msg);
                                        }
                                    });
                                    break;
                                case 1://分享
                                    share(dataBean.getImgResultPath());
                                    break;
                                case 2://再次编辑
                                    markPhoto(dataBean);
                                    break;
                                case 3://导出项目
                                    // Export runs only after the user confirms this tip.
                                    YYTip.getInstance().showMsgTip(mContext, "导出的项目支持分享和再次编辑，也可用于备份，您是否要备份此项目？", "继续导出", true, new YYPerUtils.OnClickResult() {
                                        @Override
                                        public void result(boolean isSuccess) {
                                            if (isSuccess) {
                                                //继续支持导出
                                                exopotMetod(dataBean);
                                            }
                                        }
                                    });

                                    break;
                                case 4://删除
                                    try {
                                        // Deletes by history ID first, then drops the item from
                                        // the adapter list; if that leaves the list empty,
                                        // showListView queries again so the empty layout appears.
                                        // Any exception is printed and the list is left unchanged.
                                        MarkBeanSqlUtil.getInstance().delByID(dataBean.getHistoryID());
                                        mList.remove(position);
                                        if (mList.size() > 0) {
                                            notifyDataSetChanged();

                                        } else {
                                            showListView();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    break;

                            }
                        }
                    });
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进入到查看图片详情页面
                    Intent intent = new Intent(mContext, SizeHistoryImgActivity.class);
                    // -1 means all records, matching the query used when no range is set.
                    if (mRangeBean != null) {
                        intent.putExtra("rangeID", mRangeBean.getId().intValue());
                    } else {
                        intent.putExtra("rangeID", -1);
                    }
                    // The position is the tile's index in the list from the current query.
                    intent.putExtra("position", position);

                    mContext.startActivity(intent);

                }
            });
            return itemView;
        }
    }
}
