/*
 * Shows the stored mark records as swipeable full-screen pages, one SizeHistoryImgFragment per
 * record, and lets the user share, re-mark, rotate, crop, 360-rotate, delete or export the record
 * on screen. onCreate reads the start position and range ID, then showViewPager loads the records
 * and builds the pager. A page listener keeps mPosition and mMarkBean pointing at the visible
 * record, and every button in onClick acts on mMarkBean. Edits that rewrite the image file call
 * showViewPager again, so the pages are rebuilt from the database and reload the changed file.
 * Tapping a page calls showBottom to hide or show both toolbars.
 */
package com.brabevel.yychecksize.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevel.imgrotatelibrary.YYImgRotateSDK;
import com.brabevel.yychecksize.AD.MarkEnum;
import com.brabevel.yychecksize.AD.MyApp;
import com.brabevel.yychecksize.AD.OnBasicListener;
import com.brabevel.yychecksize.Bean.SQL.MarkBean;
import com.brabevel.yychecksize.Bean.SQL.MarkBeanSqlUtil;
import com.brabevel.yychecksize.R;
import com.brabevel.yychecksize.Util.ImgUtil;
import com.brabevel.yychecksize.Util.StateBarUtil;
import com.brabevel.yychecksize.Util.TimeUtils;
import com.brabevel.yychecksize.Util.ViewPagerFixed;
import com.brabevel.yychecksize.Util.Zip4JUtils;
import com.brabevel.yychecksize.wxapi.YYPaySDK;
import com.brabevel.yycutsdklibrary.SDK.YYCutSDK;
import com.brabevel.yyfilepickerlibrary.SDK.YYPickSDK;
import com.brabevel.yymarkviewlibrary.Core.Bean.DrawDataBean;
import com.brabevel.yymarkviewlibrary.SDK.YYMarkViewSDK;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yypermissionlibrary.SDK.YYTip;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：
 * 汇总的查看Activity
 */

public class SizeHistoryImgActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View passed to StateBarUtil.setPadding once the immersive status bar is set up.
     */
    LinearLayout mIdRemain;
    ImageView mIdBack;
    TextView mIdPath;
    /**
     * Shows "(current/total)" counting from one, e.g. position 2 of 5 records reads "(3/5)".
     */
    TextView mIdPositonNow;
    LinearLayout mIdTopLayout;
    ViewPagerFixed mIdViewPager;
    ImageView mIdShare;
    ImageView mIdEdit;
    ImageView mIdRotate;
    ImageView mIdDel;
    LinearLayout mIdBottomLayout;
    /**
     * Sql中的ID,某个汇总的id
     */
    private int mRangeID;
    /**
     * 当前档期Fragment的位置
     */
    private int mPosition;
    /**
     * 数据更新的list数据
     */
    private List<MarkBean> mMarkBeanList;
    /**
     * Record on the visible page; every toolbar action reads its paths and IDs from here, so it
     * must be updated whenever the page changes.
     */
    private MarkBean mMarkBean;
    private ArrayList<Fragment> mFragmentArrayList;
    /**
     * Fragment of the visible page, refreshed on page selection and at the end of showViewPager.
     */
    private SizeHistoryImgFragment mSizeHistoryImgFragment;
    private ImageView mIdCut;
    private ImageView mId360;
    private ImageView mIdExport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_imgsize);
        //初始化view
        initView();
        //初始化statebar
        StateBarUtil.immersive(this);
        StateBarUtil.setPadding(this, mIdRemain);
        //初始化传输过来的数据
        mPosition = getIntent().getIntExtra("position", 0);
        // A range ID of -1, which is also the default when the extra is missing, makes
        // showViewPager load every record instead of one range; the position defaults to the first
        // page.
        mRangeID = getIntent().getIntExtra("rangeID", -1);
        showViewPager();
    }

    /**
     * Reloads the records from the database and gives the pager a new adapter with fresh
     * fragments, so it serves both the first load and every refresh after an edit or delete.
     * mPosition must be a valid index into the reloaded list, because it picks the path, the
     * counter text and mMarkBean before the pager is moved there.
     */
    private void showViewPager() {
        //获取数据更新ViewPager
        if (mRangeID == -1) {
            mMarkBeanList = MarkBeanSqlUtil.getInstance().searchAll();
        } else {
            mMarkBeanList = MarkBeanSqlUtil.getInstance().searchByRangeID(mRangeID);
        }
        // An empty result finishes the activity before any get(mPosition) call is reached.
        if (mMarkBeanList.size() == 0) {
            finish();
            return;
        }
        mFragmentArrayList = new ArrayList<>();

        // 设置当前默认的图片地址
        mIdPath.setText(mMarkBeanList.get(mPosition).getImgResultPath());
        mIdPositonNow.setText("(" + (mPosition + 1) + "/" + mMarkBeanList.size() + ")");
        mMarkBean = mMarkBeanList.get(mPosition);

        //为每条数据创建fragment
        for (MarkBean markBean : mMarkBeanList) {
            // Each fragment takes its record's result path when it is built, so a changed file
            // only shows after the fragments are rebuilt here.
            mFragmentArrayList.add(new SizeHistoryImgFragment(this, markBean));
        }

        //viewpager
        MyPagerAdpater adpater = new MyPagerAdpater(getSupportFragmentManager(), mFragmentArrayList);
        mIdViewPager.setAdapter(adpater);
        mIdViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {//记录当前位置
                // Keeps mPosition, the fragment, mMarkBean and both labels in step with the page
                // the user swiped to.
                mPosition = i;
                //更新当前显示的图片
                mSizeHistoryImgFragment = (SizeHistoryImgFragment) mFragmentArrayList.get(i);
                //设置显示文字
                mMarkBean = mMarkBeanList.get(i);
                mIdPath.setText(mMarkBean.getImgResultPath());
                mIdPositonNow.setText("(" + (mPosition + 1) + "/" + mMarkBeanList.size() + ")");
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        //跳转到当前位置
        mIdViewPager.setCurrentItem(mPosition, false);
        //获取
        mSizeHistoryImgFragment = (SizeHistoryImgFragment) mFragmentArrayList.get(mPosition);
    }


    /**
     * Called by a fragment when its image is tapped. Hides both the top and bottom bars if the top
     * one is visible, otherwise shows both, so the two always change together.
     */
    public void showBottom() {
        if (mIdTopLayout.getVisibility() == View.VISIBLE) {
            mIdTopLayout.setVisibility(View.GONE);
            mIdBottomLayout.setVisibility(View.GONE);
        } else {
            mIdTopLayout.setVisibility(View.VISIBLE);
            mIdBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the views and routes every toolbar button to onClick.
     */
    private void initView() {
        mIdRemain = (LinearLayout) findViewById(R.id.id_remain);
        mIdBack = (ImageView) findViewById(R.id.id_back);
        mIdPath = (TextView) findViewById(R.id.id_path);
        mIdPositonNow = (TextView) findViewById(R.id.id_positon_now);
        mIdTopLayout = (LinearLayout) findViewById(R.id.id_top_layout);
        mIdViewPager = (ViewPagerFixed) findViewById(R.id.id_view_pager);
        mIdShare = (ImageView) findViewById(R.id.id_share);
        mIdEdit = (ImageView) findViewById(R.id.id_edit);
        mIdRotate = (ImageView) findViewById(R.id.id_rotate);
        mIdDel = (ImageView) findViewById(R.id.id_del);
        mIdBottomLayout = (LinearLayout) findViewById(R.id.id_bottom_layout);
        mIdBack.setOnClickListener(this);
        mIdShare.setOnClickListener(this);
        mIdEdit.setOnClickListener(this);
        mIdRotate.setOnClickListener(this);
        mIdDel.setOnClickListener(this);
        mIdCut = (ImageView) findViewById(R.id.id_cut);
        mIdCut.setOnClickListener(this);
        mId360 = (ImageView) findViewById(R.id.id_360);
        mId360.setOnClickListener(this);
        mIdExport = (ImageView) findViewById(R.id.id_export);
        mIdExport.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.id_share:
                share(mMarkBean.getImgResultPath());
                break;
            case R.id.id_edit:
                markPhoto(mMarkBean);
                break;
            case R.id.id_rotate:
                // Rotates the current result image by 90 degrees and writes it back over the same
                // file, then rebuilds the pages so the rotated file is shown; each press adds
                // another 90 degrees.
                Bitmap bitmap = ImgUtil.rotateBitMap(BitmapFactory.decodeFile(mMarkBean.getImgResultPath()), 90);
                File file = new File(mMarkBean.getImgResultPath());
                ImgUtil.saveBitmpToFile(bitmap, file);
                showViewPager();
                break;
            case R.id.id_del:
                try {
                    //删除当前的position
                    MarkBean markBean = mMarkBeanList.get(mPosition);
                    MarkBeanSqlUtil.getInstance().delByID(markBean.getHistoryID());
                    //position--,否则会跑
                    mPosition = mPosition - 1;
                    if (mPosition <= 0) {
                        mPosition = 0;
                    }
                    //重新获取
                    mMarkBeanList = MarkBeanSqlUtil.getInstance().searchAll();
                    if (mMarkBeanList.size() == 0) {
                        finish();
                        return;
                    }
                    showViewPager();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                break;
            case R.id.id_cut:
                //切割图片
                YYCutSDK.getInstance(this).cut(mMarkBean.getImgResultPath(), true, YYCutSDK.CutShape.Rect, new YYCutSDK.OnYYCutListener() {
                    @Override
                    public void result(boolean success, String msg, Bitmap bitmap) {
                        // The cut result replaces the current result file, then the pages are
                        // rebuilt. A cut that fails or is cancelled leaves the file as it is.
                        if (success) {
                            ImgUtil.saveBitmpToFile(bitmap, new File(mMarkBean.getImgResultPath()));
                            showViewPager();
                        }
                    }
                });
                break;
            case R.id.id_360:
                //图片旋转处理后保存
                YYImgRotateSDK.getInstance().start(this, mMarkBean.getImgResultPath(), new YYImgRotateSDK.OnBitmapResult() {
                    @Override
                    public void result(Bitmap bitmap) {
                        ImgUtil.saveBitmpToFile(bitmap, new File(mMarkBean.getImgResultPath()));
                        showViewPager();
                    }

                    @Override
                    public void error(String errMsg) {

                    }
                });
                break;
            case R.id.id_export:
                //导出项目
                YYTip.getInstance().showMsgTip(SizeHistoryImgActivity.this, "导出的项目支持分享和再次编辑，也可用于备份，您是否要备份此项目？", "继续导出", true, new YYPerUtils.OnClickResult() {
                    @Override
                    public void result(boolean isSuccess) {
                        if (isSuccess) {
                            exopotMetod();
                        }
                    }
                });
                break;
        }
    }

    /**
     * 导出项目
     */
    private void exopotMetod() {
        boolean vip = YYPaySDK.getVip(MyApp.getContext());
        if (!vip) {
            YYPaySDK.checkVIP(this, "此功能需要会员才可以支持哦！");
            return;
        }
        //选择文件夹
        //想要获取SD卡数据
        YYPerUtils.sdThree(this, "本地存储权限申请目的：\n" +
                "读取图片、图片标注、导出项目文件、备份文件", new OnPerListener() {
            @Override
            public void result(boolean isSuccess, String perType) {
                if (isSuccess) {
                    YYPickSDK.getInstance(SizeHistoryImgActivity.this).choseFolder(new YYPickSDK.OnFolderListener() {
                        @Override
                        public void result(boolean isSuccess, String name, String path) {
                            if (isSuccess) {
                                Zip4JUtils.getInstance().exportFile(path, mMarkBean.getHistoryName(), mMarkBean, new OnBasicListener() {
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
     * Reopens the marking screen for a record. On success it overwrites the record's result image,
     * notifies the system of the file, stores an updated record and closes this screen. Records of
     * the empty type start from a blank canvas of the app's stored width and height. Other records
     * decode the source image path, so new marks are drawn on the source image, not on the
     * previous result.
     */
    private void markPhoto(MarkBean historyBean) {
        if (historyBean.getType().equals(MarkEnum.empty.toString())) {
            YYMarkViewSDK.getInstance().startMarkByEmpty(this, MyApp.mWidth, MyApp.mHeight, new YYMarkViewSDK.OnMarkListener() {
                @Override
                public void result(boolean success, Bitmap bitmap, List<DrawDataBean> data) {
                    if (success) {
                        String path = ImgUtil.saveBitmpToFile(bitmap, new File(historyBean.getImgResultPath()));
                        //通知系统
                        ImgUtil.noticSystem(path);
                        // Saving replaces this record (the history ID is unique) with one that keeps
                        // the history ID, name, type and source path, with the new result path and
                        // time, and the current record count as its order value. The screen then
                        // closes.
                        MarkBeanSqlUtil.getInstance().add(new MarkBean(null, historyBean.getHistoryID(), historyBean.getHistoryName(), historyBean.getType(), historyBean.getImgSrcPath(), path, TimeUtils.getCurrentTime(), MarkBeanSqlUtil.getInstance().searchAll().size(), data));
                        finish();
                    }
                }
            });
        } else {
            YYMarkViewSDK.getInstance().startMarkByBitmapPlus(MyApp.getContext(), BitmapFactory.decodeFile(historyBean.getImgSrcPath()), new YYMarkViewSDK.OnMarkListener() {
                @Override
                public void result(boolean success, Bitmap bitmap, List<DrawDataBean> data) {
                    if (success) {
                        String path = ImgUtil.saveBitmpToFile(bitmap, new File(historyBean.getImgResultPath()));
                        //通知系统
                        ImgUtil.noticSystem(path);
                        // Same replacement of the stored record as in the empty-canvas branch.
                        MarkBeanSqlUtil.getInstance().add(new MarkBean(null, historyBean.getHistoryID(), historyBean.getHistoryName(), historyBean.getType(), historyBean.getImgSrcPath(), path, TimeUtils.getCurrentTime(), MarkBeanSqlUtil.getInstance().searchAll().size(), data));
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Sends the file at path to a share chooser as an image stream; an empty or null path only
     * shows a failure toast.
     */
    private void share(String path) {
        if (TextUtils.isEmpty(path)) {
            ToastUtil.err("分享失败！");
            return;
        }
        Uri imgUri = Uri.fromFile(new File(path));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果大于7.0则使用如下方式
            imgUri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(path));
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
        shareIntent.setType("image/*");//设置分享内容的类型
        // Both intents need NEW_TASK because the chooser is started from the application context,
        // not from this activity.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent chooser = Intent.createChooser(shareIntent, "分享到");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.getContext().startActivity(chooser);
    }

    /**
     * 自定义PagerAdapter
     */
    class MyPagerAdpater extends FragmentStatePagerAdapter {
        ArrayList<Fragment> mFragmentList;

        public MyPagerAdpater(FragmentManager fm, ArrayList<Fragment> fragmentList) {
            super(fm);
            mFragmentList = fragmentList;
        }

        /**
         * 返回对应位置的fragment
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        /**
         * 通过返回POSITION_NONE使FragmentPageAdapter不缓存Fragment对象
         */
        @Override
        public int getItemPosition(Object object) {
            // On any data change the pager treats every page as gone, drops its existing fragments
            // and calls getItem again instead of keeping the old pages.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
