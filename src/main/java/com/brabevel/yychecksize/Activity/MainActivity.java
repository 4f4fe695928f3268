/*
 * Main screen of a photo marking app: it starts marking sessions from the camera, from a picked
 * picture or from a blank canvas, and stores each saved result as a MarkBean record. RangeBean
 * groups from the database become pager tabs, with an "all" tab first. The tabs are rebuilt on
 * every resume and on each ChangPagerBean event. A side drawer shows account and membership state,
 * which is refreshed from the network when a session exists, and offers feedback, sharing,
 * agreements and exit. Non-members are capped at five saved records, and exporting or backing up
 * requires membership. Work behind the permission dialogs, pickers and markers runs in their
 * callbacks, and backup and restore run on BackgroundExecutor with results posted back to the UI
 * thread.
 */
package com.brabevel.yychecksize.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.brabevel.tablayout.YYTabLayout;
import com.brabevel.yychecksize.AD.ADSDK;
import com.brabevel.yychecksize.AD.MarkEnum;
import com.brabevel.yychecksize.AD.MyApp;
import com.brabevel.yychecksize.AD.OnBasicListener;
import com.brabevel.yychecksize.Bean.AllSaveBean;
import com.brabevel.yychecksize.Bean.ChangPagerBean;
import com.brabevel.yychecksize.Bean.ProSaveBean;
import com.brabevel.yychecksize.Bean.SQL.MarkBean;
import com.brabevel.yychecksize.Bean.SQL.MarkBeanSqlUtil;
import com.brabevel.yychecksize.Bean.SQL.RangeBean;
import com.brabevel.yychecksize.Bean.SQL.RangeBeanSqlUtil;
import com.brabevel.yychecksize.R;
import com.brabevel.yychecksize.Util.ActivityUtil;
import com.brabevel.yychecksize.Util.BackgroundExecutor;
import com.brabevel.yychecksize.Util.DataUtil;
import com.brabevel.yychecksize.Util.DebugUtli;
import com.brabevel.yychecksize.Util.ImgUtil;
import com.brabevel.yychecksize.Util.LayoutDialogUtil;
import com.brabevel.yychecksize.Util.TimeUtils;
import com.brabevel.yychecksize.Util.Zip4JUtils;
import com.brabevel.yychecksize.wxapi.AboutUsActivity;
import com.brabevel.yychecksize.wxapi.DelUserActivity;
import com.brabevel.yychecksize.wxapi.HttpUtilXYPro;
import com.brabevel.yychecksize.wxapi.LoginActivity;
import com.brabevel.yychecksize.wxapi.PayVIPActivity;
import com.brabevel.yychecksize.wxapi.PhoneUtil;
import com.brabevel.yychecksize.wxapi.YYPaySDK;
import com.brabevel.yychosesdk.SDK.YYChoseSDK;
import com.brabevel.yychosesdk.models.album.entity.Photo;
import com.brabevel.yyfilepickerlibrary.SDK.YYPickSDK;
import com.brabevel.yymarkviewlibrary.Core.Bean.DrawDataBean;
import com.brabevel.yymarkviewlibrary.SDK.YYMarkViewSDK;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yypermissionlibrary.SDK.YYTip;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.LoadingDialog;
import com.brabevel.yyviewsdklibrary.SignEnum;
import com.brabevel.yyviewsdklibrary.View.MyNameDetailView;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * APP主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    private ImageView mTopSearch;
    private ImageView mSortList;
    private TitleBarView mIdTitleBar;
    private MyNameDetailView mIdBtQuetion;
    private MyNameDetailView mIdBtUpdate;
    private MyNameDetailView mIdServer;
    private MyNameDetailView mIdPrivate;
    private TextView mIdBtExit;
    private LinearLayout mIdLeft;
    private DrawerLayout mIdDrawlayout;
    private LinearLayout mBtPng;
    /**
     * Reused for each WebViewActivity launch; every launch overwrites it before starting, so no
     * extras carry over between pages.
     */
    private Intent mIntent;
    private LinearLayout mBtCamera;
    private LinearLayout mBtSize;
    private LinearLayout mIdGdtLayout;
    private RoundedImageView mImgUserLogo;
    private TextView mIdUserName;
    private LinearLayout mIdUserIdLayout;
    private TextView mIdUserId;
    private ImageView mIdUserIdCopy;
    private TextView mIdOfftime;
    private ImageView mIdVipYes;
    private LinearLayout mIdLoginLayout;
    private RelativeLayout mIdVipLayout;
    private MyNameDetailView mIdBtShare;
    private MyNameDetailView mIdAboutUs;
    private MyNameDetailView mIdDelUser;
    private MyNameDetailView mIdLoginOut;
    private View mIdServerLine;
    private ScrollView mIdScrollvewi;
    private LinearLayout mBtImport;
    private YYTabLayout mIdTbThree;
    private ViewPager mIdViewPager;
    /**
     * Pages for the pager, index-aligned with mTitleArray: index 0 is the all-records page and
     * each later index is one RangeBean in sort order.
     */
    private List<Fragment> mFragments;
    /**
     * Tab titles built in the same loop as mFragments, so the title at position i always belongs
     * to the fragment at position i.
     */
    private String[] mTitleArray;
    /**
     * Ranges read from the database by initData and sorted ascending by sort number; replaced on
     * every rebuild.
     */
    private List<RangeBean> mRangeBeanList;
    /**
     * Created once in setViewPager; noticChangeData skips its refresh while this is still null.
     */
    private MyPagerAdapter mMyPagerAdapter;
    private MyNameDetailView mBtShareList;
    private MyNameDetailView mBtShareSdk;

    /**
     * Views must be bound by initView before initSetting attaches listeners to them. The signature
     * check can end the app before the pager is built. Default ranges are seeded before
     * setViewPager so the first tab list already includes them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initSetting();
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                // The title bar's back button opens the side drawer instead of leaving the screen.
                mIdDrawlayout.openDrawer(Gravity.START);
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onMenuClick(View v) {
                // Popup positions map to the switch below: 0 clears history, 1 exits.
                String[] items = {"清空历史", "退出系统"};
                YYSDK.getInstance().showPopup(MainActivity.this, items, null, v, new OnSelectListener() {
                    @Override
                    public void onSelect(int postion, String content) {
                        switch (postion) {
                            case 0:
                                LayoutDialogUtil.showSureDialog(MainActivity.this, true, "温馨提示", "您确定要清空所有数据么？", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                                    @Override
                                    public void result(boolean isDeter) {
                                        if (isDeter) {
                                            // Runs only after the user confirms; it removes saved
                                            // mark records through MarkBeanSqlUtil but does not
                                            // rebuild the tabs here.
                                            MarkBeanSqlUtil.getInstance().delAll();
                                        }
                                    }
                                });
                                break;
                            case 1:
                                MyApp.getInstance().exit();
                                break;
                        }
                    }
                });
            }
        });
        if (!DebugUtli.isDebugVersion(MyApp.getContext())) {
            //如果不是debug版本，则判断签名,签名不正确则退出
            if (!YYSDK.getInstance().isRightSign(SignEnum.feng)) {
                MyApp.getInstance().exit();
            }
        }
        initFirstData();
        //注册EventBus事件接收
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws when the same subscriber registers twice, hence the isRegistered
            // guard; onDestroy undoes this registration.
            EventBus.getDefault().register(this);
        }
        // Builds fragments and titles from the database, then binds both the pager and the tab
        // strip to them.
        setViewPager();
        // In debug builds a long press on the drawer opens the developer screen.
        if (DebugUtli.isDebugVersion(MyApp.getContext())) {
            //开发者测试入口
            mIdLeft.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ActivityUtil.skipActivity(MainActivity.this, yycameratoolDevActivity007.class);
                    return true;
                }
            });
        }
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN, so the pager and tabs can be
     * rebuilt directly; any posted ChangPagerBean reloads all ranges.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangPagerBean event) {
        noticChangeData();
    }


    private void setViewPager() {
        // Fills mFragments and mTitleArray first; the adapter reads both lazily through getCount
        // and getItem.
        initData();
        mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mIdViewPager.setAdapter(mMyPagerAdapter);
        setTabData(mIdViewPager, mIdTbThree);
        mIdViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Starts on the all-records tab.
        mIdViewPager.setCurrentItem(0);
    }

    /**
     * Rebuilds the page lists from scratch, each time creating new SizeFragment instances; the
     * previous fragments are dropped and replaced by the new lists.
     */
    private void initData() {
        mFragments = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        //按排序号排列
        mRangeBeanList = RangeBeanSqlUtil.getInstance().searchAll();
        sortList(mRangeBeanList);
        // A null range marks the page that lists records of every range, and it always sits at
        // index 0 under the title for all items.
        mFragments.add(new SizeFragment(this, null));
        titles.add("全部");
        for (RangeBean bean : mRangeBeanList) {
            //设置fragment
            mFragments.add(new SizeFragment(this, bean));
            titles.add(bean.getRangeName());
        }
        // Converting to an array fixes the titles for this build; a later initData call replaces
        // the whole array.
        mTitleArray = titles.toArray(new String[titles.size()]);
    }

    /**
     * 安顺序排列集合
     */
    private void sortList(List<RangeBean> list) {
        //对list进行排序
        Collections.sort(list, new Comparator<RangeBean>() {
            @Override
            public int compare(RangeBean t1, RangeBean t2) {
                // Ascending by sort number. Example: sort numbers 2, 0, 1 give the order 0, 1, 2.
                // Equal numbers compare as 0, and because Collections.sort is stable, ties keep
                // their database order.
                if (t1.getSortNum() > t2.getSortNum()) {
                    return 1;
                } else if (t1.getSortNum() == t2.getSortNum()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Reloads ranges and pages, then tells the adapter the data changed. Together with
     * POSITION_NONE, this makes the pager discard the old fragments and request new ones from
     * mFragments.
     */
    private void noticChangeData() {
        initData();
        if (mMyPagerAdapter != null) {
            mMyPagerAdapter.notifyDataSetChanged();
            //默认选择tabLayout第一项
            if (mFragments.size() > 0) {
                // The tab strip holds its own copy of the titles, so it must be given the new
                // mTitleArray after each rebuild, or it would keep showing stale names.
                setTabData(mIdViewPager, mIdTbThree);
                mIdViewPager.setCurrentItem(0);
            }
        }
    }

    private void setTabData(ViewPager viewPager, YYTabLayout tabLayout) {
        tabLayout.setData(mTitleArray, viewPager, new YYTabLayout.OnSelectListener() {
            @Override
            public void select(int position) {
            }

            @Override
            public void selectAgain(int position) {
            }
        });
    }

    /**
     * Runs after onCreate and on every return to this screen. The account area is switched by the
     * ADSDK.mIsGDT flag, and the tabs are rebuilt so that range edits or imports made elsewhere
     * show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // With the flag set, the login block, logout and account deletion rows are hidden and no
        // user data is fetched.
        if (ADSDK.mIsGDT) {
            mIdGdtLayout.setVisibility(View.VISIBLE);
            mIdLoginLayout.setVisibility(View.GONE);
            mIdLoginOut.setVisibility(View.GONE);
            mIdDelUser.setVisibility(View.GONE);
        } else {
            mIdGdtLayout.setVisibility(View.GONE);
            mIdLoginLayout.setVisibility(View.VISIBLE);
            mIdLoginOut.setVisibility(View.VISIBLE);
            mIdDelUser.setVisibility(View.VISIBLE);
            // Only in this branch is user data refreshed, possibly via a network call that updates
            // the drawer when it finishes.
            getUserData();
        }
        //刷新界面数据
        noticChangeData();
    }

    /**
     * Binds every view from activity_main and routes most taps to onClick. Several rows also get
     * item listeners later in initSetting.
     */
    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdBtQuetion = findViewById(R.id.id_bt_quetion);
        mIdBtUpdate = findViewById(R.id.id_bt_update);
        mIdServer = findViewById(R.id.id_server);
        mIdServerLine = findViewById(R.id.id_server_line);
        mIdPrivate = findViewById(R.id.id_private);
        mIdBtExit = findViewById(R.id.id_bt_exit);
        mIdLeft = findViewById(R.id.id_left);
        mIdDrawlayout = findViewById(R.id.id_drawlayout);
        mBtPng = findViewById(R.id.bt_png);
        mIdBtQuetion.setOnClickListener(this);
        mIdBtUpdate.setOnClickListener(this);
        mIdServer.setOnClickListener(this);
        mIdPrivate.setOnClickListener(this);
        // initSetting replaces this listener for the exit button with a confirmation dialog, so
        // the direct exit case in onClick is not what a tap on this button triggers.
        mIdBtExit.setOnClickListener(this);
        mBtPng.setOnClickListener(this);
        mBtCamera = findViewById(R.id.bt_camera);
        mBtCamera.setOnClickListener(this);
        mBtSize = findViewById(R.id.bt_size);
        mBtSize.setOnClickListener(this);
        mIdGdtLayout = findViewById(R.id.id_gdt_layout);
        mImgUserLogo = findViewById(R.id.img_user_logo);
        mIdUserName = findViewById(R.id.id_user_name);
        mIdUserId = findViewById(R.id.id_user_id);
        mIdUserIdCopy = findViewById(R.id.id_user_id_copy);
        mIdUserIdLayout = findViewById(R.id.id_user_id_layout);
        mIdOfftime = findViewById(R.id.id_offtime);
        mIdVipYes = findViewById(R.id.id_vip_yes);
        mIdLoginLayout = findViewById(R.id.id_login_layout);
        mIdVipLayout = findViewById(R.id.id_vip_layout);
        mIdBtShare = findViewById(R.id.id_bt_share);
        mIdAboutUs = findViewById(R.id.id_about_us);
        mIdDelUser = findViewById(R.id.id_del_user);
        mIdLoginOut = findViewById(R.id.id_login_out);
        mIdScrollvewi = findViewById(R.id.id_scrollvewi);
        mBtImport = findViewById(R.id.bt_import);
        mBtImport.setOnClickListener(this);
        mIdTbThree = findViewById(R.id.id_tb_three);
        mSortList = findViewById(R.id.sort_list);
        mIdViewPager = findViewById(R.id.id_view_pager);
        mSortList.setOnClickListener(this);
        mTopSearch = findViewById(R.id.top_search);
        mTopSearch.setOnClickListener(this);
        mBtShareList = findViewById(R.id.bt_share_list);
        mBtShareSdk = findViewById(R.id.bt_share_sdk);
        mBtShareList.setOnClickListener(this);
        mBtShareSdk.setOnClickListener(this);

    }

    /**
     * Central tap handler. The three creation buttons and import share one quota rule: when the
     * user is not a member and five or more MarkBean records already exist, a membership prompt
     * replaces the action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_size://测量
                if (!YYPaySDK.getVip(MyApp.getContext())) {
                    //非会员
                    List<MarkBean> list = MarkBeanSqlUtil.getInstance().searchAll();
                    // The count covers all saved records, not per range. Example: with 4 saved a
                    // non-member may create one more; once it is saved the count is 5 and further
                    // attempts are refused.
                    if (list.size() >= 5) {
                        YYPaySDK.checkVIP(this, "请开通会员后再使用哦！");
                        return;
                    }
                }
                // Opens a blank canvas; saving it creates a record with an empty source path.
                emptyProject();
                break;
            case R.id.bt_camera: //拍照
                if (!YYPaySDK.getVip(MyApp.getContext())) {
                    //非会员
                    List<MarkBean> list = MarkBeanSqlUtil.getInstance().searchAll();
                    if (list.size() >= 5) {
                        YYPaySDK.checkVIP(this, "请开通会员后再使用哦！");
                        return;
                    }
                }
                cameraProject();
                break;
            case R.id.bt_png: //图集
                if (!YYPaySDK.getVip(MyApp.getContext())) {
                    //非会员
                    List<MarkBean> list = MarkBeanSqlUtil.getInstance().searchAll();
                    if (list.size() >= 5) {
                        YYPaySDK.checkVIP(this, "非会员最多只能标注5张图纸哦！");
                        return;
                    }
                }
                imgProject();
                break;
            case R.id.bt_import: //导入
                // The quota check runs only after the user acknowledges the tip, so the tip is
                // shown even to users who will then be refused.
                YYTip.getInstance().showMsgTip(this, "仅支持本软件导出的项目文件，请导入后缀为.mrss的项目文件即可再次编辑！", "我已了解", true, new YYPerUtils.OnClickResult() {
                    @Override
                    public void result(boolean isAllow) {
                        if (isAllow) {
                            // Same five-record limit as the creation buttons, re-read from the
                            // database inside the callback.
                            if (!YYPaySDK.getVip(MyApp.getContext())) {
                                //非会员
                                List<MarkBean> list = MarkBeanSqlUtil.getInstance().searchAll();
                                if (list.size() >= 5) {
                                    YYPaySDK.checkVIP(MainActivity.this, "非会员最多只能标注5张图纸哦！");
                                    return;
                                }
                            }
                            fileProject();
                        }
                    }
                });
                break;
            case R.id.top_search: //搜索
                ActivityUtil.skipActivity(this, SearchListActivity.class);
                break;
            case R.id.sort_list: //排序分类
                ActivityUtil.skipActivity(this, FolderSetActivity.class);
                break;
            case R.id.id_bt_exit: //退出APP
                MyApp.getInstance().exit();
                break;
            case R.id.id_bt_quetion: //意见反馈
                // Confirming opens the mail composer through sendMail; cancelling does nothing.
                LayoutDialogUtil.showSureDialog(this, true, "问题反馈", "如果您在使用中遇到任何问题，可以通过发邮件到以下邮箱：\nsupport@mail.example\n反馈问题或提出好的建议", true, true, "取消", "现在发邮件", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isDeter) {
                        if (isDeter) {
                            sendMail();
                        }
                    }
                });
                break;
            case R.id.id_bt_update: //当前版本
                ToastUtil.success("已经是最新版本");
                break;
            case R.id.id_private: //隐私
                mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                // Both agreement pages are loaded from ADSDK.HOST with a fixed page name appended.
                mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                startActivity(mIntent);
                break;
            case R.id.id_server: //服务协议
                mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                startActivity(mIntent);
                break;
            case R.id.bt_share_list: //我的分享
                YYSDK.getInstance().jumpShareList(this);
                break;
            case R.id.bt_share_sdk: //分享sdk
                YYSDK.getInstance().jumpShareSDK(this);
                break;
        }

    }

    /**
     * 压缩图片
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth) {
        // 获得图片的宽，高
        float width = bm.getWidth();
        // The bitmap is scaled by newWidth divided by its width on both axes, so the aspect ratio
        // is kept. Example: 1080x1920 with newWidth 540 gives scale 0.5 and a 540x960 result. The
        // input bitmap is not recycled.
        float height = bm.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率，防止高宽不等比出现不一致的情况
        float scaleWidth = newWidth / width;
        //按照固定宽度进行缩放
        matrix.postScale(scaleWidth, scaleWidth);
        // 创建新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, (int) width, (int) height, matrix, true);
        // Bitmap.createBitmap with a matrix returns a new bitmap built from the scaled source;
        // filter true smooths the resampling.
        return newbm;
    }

    /**
     * The file is decoded to a full bitmap and handed to the mark editor. Only when the user saves
     * is the result persisted, with srcPath kept as the record's source path.
     */
    private void markPhoto(final String srcPath, final MarkEnum markEnum) {
        YYMarkViewSDK.getInstance().startMarkByBitmapPlus(MyApp.getContext(),
                BitmapFactory.decodeFile(srcPath), new YYMarkViewSDK.OnMarkListener() {
                    @Override
                    public void result(boolean isSave, Bitmap finalBmp, List<DrawDataBean> drawDataBeanList) {
                        if (isSave) {
                            //已保存
                            saveBitmap(srcPath, finalBmp, drawDataBeanList, markEnum);
                        }
                    }
                });
    }

    /**
     * Persists one marking result. The rendered bitmap is written to app storage under a fresh ID
     * and the system gallery is notified. A MarkBean is then inserted with the source path, result
     * path, current time and drawing data, so the session can be edited again later.
     */
    private void saveBitmap(String srcPath, Bitmap finalBmp, List<DrawDataBean> drawDataBeanList, MarkEnum markEnum) {
        //创建图片外存位置
        String fileName = TimeUtils.createID();
        String savePath = ImgUtil.saveBitmpToAPPFile(finalBmp, fileName);
        //通知系统图库更新
        ImgUtil.noticSystem(savePath);
        // The count of records of this kind drives the generated display name.
        List<MarkBean> list = MarkBeanSqlUtil.getInstance().searchAllByEnum(markEnum);
        // Numbering is per kind and one-based. Example: with two camera records already saved, the
        // new one is named with the camera name followed by 3. Deleting records can make names
        // repeat, because only the count is used.
        String name = markEnum.getName() + (list.size() + 1);
        //创建一条新数据进行保存
        MarkBean bean = new MarkBean(null, TimeUtils.createID(), name, markEnum.toString(),
                srcPath, savePath, TimeUtils.getCurrentTime(),
                MarkBeanSqlUtil.getInstance().searchAll().size(), drawDataBeanList);
        // The sort index passed above is the total record count before insertion, so each new
        // record is placed after all existing ones.
        MarkBeanSqlUtil.getInstance().add(bean);

    }

    /**
     * 初始化三个范围
     */
    private void initFirstData() {
        // Runs only while the first-run flag from DataUtil is set, then clears it, so the three
        // default ranges are added once per install data.
        if (DataUtil.getFisrtData(MyApp.getContext())) {
            // Each range takes the table's current size as its sort number. On an empty table the
            // three ranges get 0, 1 and 2, in the order written here.
            RangeBeanSqlUtil.getInstance().add(new RangeBean(null, "学习", RangeBeanSqlUtil.getInstance().searchAll().size(), TimeUtils.createID()));
            RangeBeanSqlUtil.getInstance().add(new RangeBean(null, "工作", RangeBeanSqlUtil.getInstance().searchAll().size(), TimeUtils.createID()));
            RangeBeanSqlUtil.getInstance().add(new RangeBean(null, "产品", RangeBeanSqlUtil.getInstance().searchAll().size(), TimeUtils.createID()));
            // The flag is cleared only after all three inserts, so an exception before this line
            // leaves it set and the seeding runs again on the next start.
            DataUtil.setFisrtData(MyApp.getContext(), false);
        }
    }

    /**
     * 获取正确的bitmap
     *
     * @param path
     * @return
     */
    private Bitmap correctBitmap(String path) {
        //[1].获取本地图片，初始化原始图片
        Bitmap mOriSrcBitmap = BitmapFactory.decodeFile(path);
        //[2].计算图片旋转角度
        int degree = getExifOrientation(path);
        // Decodes the file and, when EXIF reports a rotation, returns a copy rotated by that
        // angle; otherwise the decoded bitmap is returned unchanged.
        if (degree != 0) {
            //[3].将图片按照原有角度旋转
            Matrix m = new Matrix();
            m.postRotate(degree);
            // Rotation uses the full bitmap size, so a 90 or 270 degree turn swaps width and
            // height. Example: 4000x3000 becomes 3000x4000.
            mOriSrcBitmap = Bitmap.createBitmap(mOriSrcBitmap, 0, 0,
                    mOriSrcBitmap.getWidth(),
                    mOriSrcBitmap.getHeight(), m, true);
            return mOriSrcBitmap;
        }
        return mOriSrcBitmap;
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    public static int getExifOrientation(String path) {
        // Maps the EXIF orientation tag to degrees. An unreadable file, an absent tag (read as -1)
        // and any mirrored or normal value all yield 0.
        int digree = 0;
        ExifInterface exif = null;
        try {
            // ExifInterface reads the headers from the path here; an IOException leaves exif null,
            // which skips the lookup.
            exif = new ExifInterface(path);
        } catch (IOException e) {
            exif = null;
        }
        if (exif != null) {
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            // Only the three pure rotation codes are mapped; flipped orientations fall through to
            // 0 and are not corrected.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
                default:
                    digree = 0;
                    break;
            }
        }
        return digree;
    }


    /**
     * Unregisters from EventBus so events posted after destruction no longer reach this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Shares one image file through the system chooser; an empty or null path only shows an error
     * toast.
     */
    private void share(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            //分享失败
            ToastUtil.err("分享失败！");
        } else {
            Uri uri = Uri.fromFile(new File(filePath));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(MyApp.getContext(),
                        MyApp.getContext().getPackageName() + ".fileprovider",
                        new File(filePath));
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
            // The chooser is started from the application context rather than an activity, which
            // requires FLAG_ACTIVITY_NEW_TASK on the intent that is launched.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooser = Intent.createChooser(shareIntent, "分享到");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.getContext().startActivity(chooser);
        }
    }

    /**
     * Exports one record to a folder the user picks. Three gates come first, in order: membership,
     * then the storage permission, then folder selection. Each later step runs only inside the
     * previous step's callback.
     */
    private void exopotMetod(MarkBean markBean) {
        if (!YYPaySDK.getVip(MyApp.getContext())) {
            //非会员用户无法导出项目
            YYPaySDK.checkVIP(this, "此功能需要会员才可以支持哦！");
            return;
        }
        YYPerUtils.sdThree(this,
                "本地存储权限申请目的：\n保存文件、导出项目文件、备份文件", new OnPerListener() {
                    @Override
                    public void result(boolean isAllow, String failPer) {
                        if (isAllow) {
                            YYPickSDK.getInstance(MainActivity.this).choseFolder(new YYPickSDK.OnFolderListener() {
                                @Override
                                public void result(boolean isSelect, String folderName, String folderPath) {
                                    if (isSelect) {
                                        // The export uses the record's history name and is handed
                                        // to Zip4JUtils; success shows a fixed toast and failure
                                        // shows the message it returns.
                                        Zip4JUtils.getInstance().exportFile(folderPath, markBean.getHistoryName(), markBean, new OnBasicListener() {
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
     * 复制文本
     *
     * @param context 上下文
     * @param value   需要赋值的文本
     */
    public void setCopyText(Context context, String value) {
        // Puts the text on the system clipboard as plain text. Any exception, such as a missing
        // clipboard service, is printed and the copy silently fails.
        ClipboardManager mClipboardManager = null;
        try {
            mClipboardManager = (ClipboardManager) context.
                    getSystemService(CLIPBOARD_SERVICE);
            mClipboardManager.setPrimaryClip(ClipData.newPlainText("Label", value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 导入文件
     */
    private void fileProject() {
        // Imports one project file: storage permission first, then a picker filtered to the
        // project suffix, then Zip4JUtils.importFile on the chosen path.
        YYPerUtils.sdThree(this,
                "本地存储权限申请目的：\n保存文件、导出项目文件、备份文件", new OnPerListener() {
                    @Override
                    public void result(boolean isAllow, String failPer) {
                        if (isAllow) {
                            //读取存储权限
                            YYPickSDK.getInstance(MainActivity.this).choseFile(".mrss", 1, true, new YYPickSDK.OnPickListener() {
                                @Override
                                public void result(boolean isSelect, String suffix, List<String> list) {
                                    if (isSelect) {
                                        // Only the first picked path is used; isSelect false means
                                        // the user cancelled and nothing happens.
                                        String path = list.get(0);
                                        Zip4JUtils.getInstance().importFile(path, new OnBasicListener() {
                                            @Override
                                            public void result(boolean isSuccess, String msg) {
                                                if (isSuccess) {
                                                    ToastUtil.success("导入成功");
                                                } else {
                                                    ToastUtil.err("导入失败");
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
     * 相机拍照
     */
    private void cameraProject() {
        // Camera flow: camera permission, capture, an in-place resize, then the mark editor. A
        // refused permission ends with a toast and no capture.
        YYPerUtils.cameraThree(this,
                "相机权限申请目的：\n拍照图片、快速标注图片、保存图片", new OnPerListener() {
                    @Override
                    public void result(boolean isAllow, String failPer) {
                        if (isAllow) {
                            YYChoseSDK.getInstance(MainActivity.this).camera(new YYChoseSDK.OnSelectListener() {
                                @Override
                                public void onResult(ArrayList<Photo> data, boolean isOriginal) {
                                    // The first returned photo is taken as the capture.
                                    String path = data.get(0).path;
                                    try {
                                        //缩放到合适的大小
                                        Bitmap zoomImg = ImgUtil.zoomImageDouble(BitmapFactory.decodeFile(path), MyApp.mWidth);
                                        //覆盖写回原文件
                                        ImgUtil.saveBitmpToFile(zoomImg, new File(path));
                                        // The resized image overwrites the captured file, so the
                                        // mark editor and the stored source path both see the
                                        // smaller version.
                                        markPhoto(path, MarkEnum.camera);
                                    } catch (Exception e) {
                                        // If decoding, scaling or writing throws, the original
                                        // unscaled file is still opened for marking, so the
                                        // capture is not lost.
                                        markPhoto(path, MarkEnum.camera);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        } else {
                            // The toast is shown with the success style even though it reports
                            // missing permission.
                            ToastUtil.success("缺少必要权限！");
                        }
                    }
                });
    }

    /**
     * 打开图片
     */
    private void imgProject() {
        // Gallery flow: storage permission, then a single picture, which goes straight to the mark
        // editor without resizing.
        YYPerUtils.sdMIThree(this,
                "本地存储权限申请目的：\n读取图片、图片标注、导出项目文件、备份文件", new OnPerListener() {
                    @Override
                    public void result(boolean isAllow, String failPer) {
                        if (isAllow) {
                            //读取存储权限
                            YYChoseSDK.getInstance(MainActivity.this).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
                                @Override
                                public void onResult(ArrayList<Photo> data, boolean isOriginal) {
                                    // Only the first returned picture is marked.
                                    String path = data.get(0).path;
                                    markPhoto(path, MarkEnum.Img);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 空白文档
     */
    private void emptyProject() {
        // Opens the editor on an empty canvas sized to MyApp.mWidth by MyApp.mHeight.
        YYMarkViewSDK.getInstance().startMarkByEmpty(this, MyApp.mWidth, MyApp.mHeight, new YYMarkViewSDK.OnMarkListener() {
            @Override
            public void result(boolean isSave, Bitmap finalBmp, List<DrawDataBean> list) {
                if (isSave) {
                    // There is no source file, so an empty string is stored as the source path and
                    // only the rendered result is kept.
                    saveBitmap("", finalBmp, list, MarkEnum.empty);
                }
            }
        });
    }

    /**
     * Wires the drawer rows, the membership and login blocks, and the version label. It must run
     * after initView, since every field it touches is bound there.
     */
    private void initSetting() {
        //设置成为会员
        mIdVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkLogin returns true the handler stops; only when it returns false does
                // it open the membership purchase screen.
                if (YYPaySDK.getInstance().checkLogin(MainActivity.this)) {
                    return;
                }
                ActivityUtil.skipActivity(MainActivity.this, PayVIPActivity.class);
            }
        });
        mIdLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YYPaySDK.getInstance().checkLogin(MainActivity.this);
            }
        });
        // Shows the installed version name beside the version row.
        mIdBtUpdate.setDetail("当前版本" + PhoneUtil.getAPPVersionName());
        //退出APP
        mIdBtExit.setOnClickListener(new View.OnClickListener() {
            // This replaces the listener set in initView, so exiting from the drawer goes through
            // a confirmation dialog.
            @Override
            public void onClick(View v) {
                LayoutDialogUtil.showSureDialog(MainActivity.this, true, "温馨提示", "您是否要退出APP?", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isDeter) {
                        if (isDeter) {
                            MyApp.getInstance().exit();
                        }
                    }
                });
            }
        });
        //复制ID
        mIdUserIdCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the same PhoneUtil.getIMEI value that freshView shows as the user ID.
                setCopyText(MyApp.getContext(), PhoneUtil.getIMEI(MyApp.getContext()));
                ToastUtil.success("ID复制成功！");
            }
        });
        // These rows use the item listener of MyNameDetailView; some also have plain click
        // listeners from initView.
        mIdDelUser.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                ActivityUtil.skipActivity(MainActivity.this, DelUserActivity.class);
            }

            @Override
            public void onChecked(boolean isCheck) {
            }
        });
        mIdAboutUs.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                ActivityUtil.skipActivity(MainActivity.this, AboutUsActivity.class);
            }

            @Override
            public void onChecked(boolean isCheck) {
            }
        });
        mIdLoginOut.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                LayoutDialogUtil.showSureDialog(MainActivity.this, true, "温馨提示", "您是否要退出登录么？", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isDeter) {
                        if (isDeter) {
                            // After logout the session is read again by freshView, which switches
                            // the drawer to its logged-out layout.
                            YYPaySDK.getInstance().loginOut();
                            freshView();
                        }
                    }
                });

            }

            @Override
            public void onChecked(boolean isCheck) {
            }
        });
        // Same agreement page and extras as the server case in onClick.
        mIdServer.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean isCheck) {
            }
        });
        mIdPrivate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean isCheck) {
            }
        });
        // The version row opens the store listing for this package through openByMarket.
        mIdBtUpdate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                openByMarket(MainActivity.this, getPackageName());
            }

            @Override
            public void onChecked(boolean isCheck) {
            }
        });
        mIdBtQuetion.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                sendMail();
            }

            @Override
            public void onChecked(boolean isCheck) {
            }
        });

        mIdBtShare.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                //分享APP
                ShareApk();
            }

            @Override
            public void onChecked(boolean isCheck) {
            }
        });
    }

    /**
     * 如果已登录用户更新Token
     */
    private void getUserData() {
        // A network fetch happens only when a network is up and a session ID exists; otherwise the
        // drawer is drawn from locally stored values.
        if (isNetworkConnected(MyApp.getContext()) && !TextUtils.isEmpty(YYPaySDK.getSessionID(MyApp.getContext()))) {
            //获取最新数据
            findUserBean();
        } else {
            //刷新界面
            freshView();
        }
    }

    /**
     * Returns false for a null context, and false when there is no active network; otherwise it
     * reports whether the active network is available.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 检测最新数据到期时间
     */
    void findUserBean() {
        // Draws cached user data immediately, then again once the request finishes, so the drawer
        // is never blank while waiting.
        freshView();
        // The first callback redraws on any result; the second reports an expired login
        // separately.
        HttpUtilXYPro.getInstance().findUserBean(new OnBasicListener() {
            @Override
            public void result(boolean isSuccess, String msg) {
                //刷新界面
                freshView();
            }
        }, new HttpUtilXYPro.OnOffLine() {
            @Override
            public void result(boolean isOffLine) {
                // On an expired session the user must either log in again or exit the app; the
                // dialog offers no other option.
                if (isOffLine) {
                    //刷新界面
                    freshView();

                    //请求登录过期
                    LayoutDialogUtil.showSureDialog(MainActivity.this, true, "温馨提示", "您的登录信息已过期，请重新登录！", true, true, "退出系统", "重新登录", new LayoutDialogUtil.OnResultClickListener() {
                        @Override
                        public void result(boolean isDeter) {
                            if (isDeter) {
                                // Started from the application context, so FLAG_ACTIVITY_NEW_TASK
                                // is required.
                                Intent intent = new Intent(MyApp.getContext(), LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApp.getContext().startActivity(intent);
                            } else {
                                MyApp.getInstance().exit();
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Redraws the drawer's account area from locally stored session, login type and membership
     * values. The whole body sits inside a try, so any exception is printed and the views stay as
     * far as they were updated.
     */
    private void freshView() {
        try {
            // No session ID means logged out: the ID row, membership badge, buy-membership block,
            // logout and delete rows are hidden, and a login prompt is shown.
            if (TextUtils.isEmpty(YYPaySDK.getSessionID(MyApp.getContext()))) {
                mIdUserIdLayout.setVisibility(View.GONE);
                mIdOfftime.setVisibility(View.VISIBLE);
                mIdUserName.setText("登录账号");
                Glide.with(this).load(R.drawable.http_login_bg).into(mImgUserLogo);
                mIdOfftime.setText("登录账号，畅享专属权益");
                mIdVipYes.setVisibility(View.GONE);
                mIdVipLayout.setVisibility(View.GONE);
                mIdLoginOut.setVisibility(View.GONE);
                mIdDelUser.setVisibility(View.GONE);
            } else {
                mIdUserIdLayout.setVisibility(View.VISIBLE);
                mIdUserId.setText(PhoneUtil.getIMEI(MyApp.getContext()));
                // WeChat logins show the stored nickname and avatar; other logins show the device
                // brand and model with the app icon.
                if (YYPaySDK.getLoginByWx(MyApp.getContext())) {
                    mIdLoginOut.setVisibility(View.VISIBLE);
                    mIdDelUser.setVisibility(View.VISIBLE);
                    mIdUserName.setText(YYPaySDK.getWxNickName(MyApp.getContext()));
                    Glide.with(this).load(YYPaySDK.getWxImg(MyApp.getContext())).into(mImgUserLogo);
                } else {
                    mIdLoginOut.setVisibility(View.VISIBLE);
                    mIdDelUser.setVisibility(View.VISIBLE);
                    // Brand and model are joined with a carriage return, not a space.
                    mIdUserName.setText(PhoneUtil.getBrand() + "\r" + PhoneUtil.getModel());
                    Glide.with(this).load(R.drawable.icon).into(mImgUserLogo);
                }
                // Members get the expiry line and badge and lose the buy block; non-members see a
                // plain user label and the buy block.
                if (YYPaySDK.getVip(MyApp.getContext())) {
                    mIdOfftime.setVisibility(View.VISIBLE);
                    // Overrides the VISIBLE set just above: when ADSDK.mIsGDT is set, the expiry
                    // line is hidden even for members.
                    if (ADSDK.mIsGDT) {
                        mIdOfftime.setVisibility(View.GONE);
                    } else {
                        mIdOfftime.setVisibility(View.VISIBLE);
                    }
                    String offTime = YYPaySDK.getOffTime(MyApp.getContext());
                    // An expiry string starting with "21" is shown as the permanent membership
                    // label instead of a date.
                    if (offTime.startsWith("21")) {
                        mIdOfftime.setText("到期时间：永久会员");
                    } else {
                        mIdOfftime.setText("到期时间：" + offTime);
                    }
                    mIdVipYes.setVisibility(View.VISIBLE);
                    mIdVipLayout.setVisibility(View.GONE);
                } else {
                    mIdOfftime.setVisibility(View.VISIBLE);
                    mIdOfftime.setText("普通用户");
                    mIdVipYes.setVisibility(View.GONE);
                    mIdVipLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到应用商店的应用详情界面
     *
     * @param mContext 上下文
     * @param appPkg   目标APP的包名
     */
    public void openByMarket(Context mContext, String appPkg) {
        // Opens the store page for appPkg through the market: scheme. Any failure to start it,
        // such as no app handling the intent, is caught and only printed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
            // NEW_TASK allows launching from a non-activity context; CLEAR_TOP clears activities
            // above an existing instance of the target in its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        } catch (Exception e) {
            // 打开应用商店失败 可能是没有手机没有安装应用市场
            e.printStackTrace();
        }
    }

    /**
     * 发送反馈邮件
     */
    private void sendMail() {
        // Opens a mail composer prefilled with a subject holding the app version and a body of
        // device details; if no app can take it, a warning toast is shown.
        try {
            // ACTION_SENDTO with a mailto: URI limits the handlers to mail apps.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // The body joins localized labels with brand, model, Android version and the same ID
            // shown in the drawer, one item per line.
            String bodyText = getString(R.string.pbb) + PhoneUtil.getBrand() + "\n" + getString(R.string.pdn) + PhoneUtil.getModel() + "\n【手机版本】: Android" + PhoneUtil.getSystemVersion() + "\n【用户信息】:" + PhoneUtil.getIMEI(MyApp.getContext()) + "\n" + getString(R.string.qsn);
            intent.setData(Uri.parse("mailto:feedback@mail.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bmd) + PhoneUtil.getAPPVersionName()); // 主题
            intent.putExtra(Intent.EXTRA_TEXT, bodyText); // 正文
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.warning("当前手机不支持发送邮件！");
            e.printStackTrace();
        }
    }

    /**
     * 点击分享
     */
    private void ShareApk() {
        // Shares a plain-text store link built from this package name; wrapping it in
        // createChooser shows the app list every time instead of a remembered default.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        String shareText = "https://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.setType("text/plain");
        //设置分享列表的标题，并且每次都显示分享列
        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

    /**
     * ViewPager的适配器
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Serves pages and titles straight from the activity's mFragments and mTitleArray, so both
         * must be rebuilt together before notifyDataSetChanged.
         */
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Always at least 1, because initData adds the all-records page first.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Index-aligned with getItem; position i is the title of fragment i.
            return mTitleArray[position];
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the prebuilt fragment rather than making a new one, so each page is created
            // in initData.
            return mFragments.get(i);
        }

        /**
         * After initData the pages are new fragments, possibly of other ranges: drop the shown ones
         * so that each tab's page is rebuilt from mFragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * 备份所有数据
     */
    private void exportAllData() {
        // Backup checks run in order: an empty database only warns, then membership is required,
        // then storage permission and folder choice.
        if (MarkBeanSqlUtil.getInstance().searchAll().size() <= 0) {
            ToastUtil.warning("当前数据为空，无需备份！");
            return;
        }
        if (!YYPaySDK.getVip(MyApp.getContext())) {
            //非会员用户无法导出项目
            YYPaySDK.checkVIP(this, "此功能需要会员才可以支持哦！");
            return;
        }
        YYPerUtils.sdThree(this,
                "本地存储权限申请目的：\n读取图片、图片标注、导出项目文件、备份文件", new OnPerListener() {
                    @Override
                    public void result(boolean isAllow, String failPer) {
                        if (isAllow) {
                            YYPickSDK.getInstance(MainActivity.this).choseFolder(new YYPickSDK.OnFolderListener() {
                                @Override
                                public void result(boolean isSelect, String folderName, final String folderPath) {
                                    if (isSelect) {
                                        // The loading dialog is shown on the UI thread before the
                                        // work starts; both success and failure paths below hide
                                        // it.
                                        LoadingDialog.show(MainActivity.this, LoadingDialog.DialogType.CENTER, true, "备份中……");
                                        // Serializing every record and converting its images runs
                                        // off the main thread, since it decodes two bitmaps per
                                        // record.
                                        BackgroundExecutor.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    List<MarkBean> list = MarkBeanSqlUtil.getInstance().searchAll();
                                                    List<String> proJsonList = new ArrayList<>();
                                                    for (MarkBean bean : list) {
                                                        // Each record becomes a JSON string, then that
                                                        // string and both images as strings are wrapped in a
                                                        // ProSaveBean and serialized again. The file
                                                        // therefore holds one JSON object whose list
                                                        // contains JSON strings.
                                                        String proData = JSON.toJSONString(bean); //字符串
                                                        String imgSrcPath = bean.getImgSrcPath();
                                                        String imgResultPath = bean.getImgResultPath();
                                                        // A missing image file makes decodeFile return null,
                                                        // and this call receives that null; any exception it
                                                        // raises ends the whole backup in the catch below.
                                                        String imgSrc64 = Zip4JUtils.bitmapToString(BitmapFactory.decodeFile(imgSrcPath)); //原图
                                                        String imgResult64 = Zip4JUtils.bitmapToString(BitmapFactory.decodeFile(imgResultPath)); //结果图
                                                        ProSaveBean proSaveBean = new ProSaveBean(proData, imgSrc64, imgResult64);
                                                        proJsonList.add(JSON.toJSONString(proSaveBean));
                                                    }
                                                    AllSaveBean allSaveBean = new AllSaveBean(proJsonList);
                                                    String json = JSON.toJSONString(allSaveBean);
                                                    // The file name adds a fresh TimeUtils ID to a fixed
                                                    // prefix, so repeated backups to the same folder do
                                                    // not collide.
                                                    String path = saveFileAll(folderPath, "拍照测量尺寸备份" + TimeUtils.createID(), json);
                                                    // Toasts and dialogs must be touched on the UI
                                                    // thread, so the result is posted back; an empty
                                                    // path from saveFileAll counts as failure.
                                                    MainActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            LoadingDialog.hidden();
                                                            if (TextUtils.isEmpty(path)) {
                                                                ToastUtil.err("备份失败");
                                                            } else {
                                                                ToastUtil.success("已备份到：" + path);
                                                            }
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    // Any exception during serialization or writing
                                                    // still hides the dialog and reports failure, so the
                                                    // spinner is not left showing.
                                                    MainActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            LoadingDialog.hidden();
                                                            ToastUtil.err("备份失败");
                                                        }
                                                    });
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
     * 保存文件
     *
     * @param savePath 保存路径
     * @param name     文件名
     * @param content  内容
     */
    public static String saveFileAll(String savePath, String name, String content) {
        // Writes content to savePath/name.mrall and returns its absolute path, or "" on any
        // exception. Example: folder /a with name b writes /a/b.mrall.
        try {
            // The backup suffix is always appended here, so callers pass the name without it.
            File file = new File(savePath + "/" + name + ".mrall");
            if (!file.exists()) {
                File dir = new File(file.getParent());
                // Missing parent folders are created before the file; an existing file skips this
                // branch and is overwritten below.
                dir.mkdirs();
                file.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // FileOutputStream truncates an existing file. getBytes uses the platform default
                // charset, and try-with-resources closes the stream even when write throws.
                fos.write(content.getBytes());
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 恢复数据
     */
    private void restoreAllData() {
        // Restore shows the suffix tip first; after it is acknowledged, non-members with five or
        // more records are refused before the file picker opens.
        YYTip.getInstance().showMsgTip(this, "此功能适用于一次性恢复数据，请导入后缀为.mrall的项目文件！", "我已了解", true, new YYPerUtils.OnClickResult() {
            @Override
            public void result(boolean isAllow) {
                if (isAllow) {
                    if (!YYPaySDK.getVip(MyApp.getContext())) {
                        //非会员
                        List<MarkBean> list = MarkBeanSqlUtil.getInstance().searchAll();
                        // Same five-record threshold as the creation buttons; members skip it
                        // entirely.
                        if (list.size() >= 5) {
                            YYPaySDK.checkVIP(MainActivity.this, "此功能需要会员才可以支持哦！");
                            return;
                        }
                    }
                    restoreAllMethod();
                }
            }
        });
    }

    /**
     * 恢复方法
     */
    private void restoreAllMethod() {
        // Restore flow: storage permission, a picker limited to the backup suffix, then a
        // background import of the first chosen file.
        YYPerUtils.sdThree(this,
                "本地存储权限申请目的：\n保存文件、导出项目文件、备份文件", new OnPerListener() {
                    @Override
                    public void result(boolean isAllow, String failPer) {
                        if (isAllow) {
                            //读取存储权限
                            YYPickSDK.getInstance(MainActivity.this).choseFile(".mrall", 1, true, new YYPickSDK.OnPickListener() {
                                @Override
                                public void result(boolean isSelect, String suffix, List<String> list) {
                                    if (isSelect) {
                                        // Only the first picked path is used, and it is final so
                                        // the background Runnable can read it.
                                        final String path = list.get(0);
                                        LoadingDialog.show(MainActivity.this, LoadingDialog.DialogType.CENTER, true, "恢复中……");
                                        // The import runs off the main thread while the loading
                                        // dialog is shown.
                                        BackgroundExecutor.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                Zip4JUtils.getInstance().importFileOfAll(path, new OnBasicListener() {
                                                    @Override
                                                    public void result(final boolean isSuccess, String msg) {
                                                        // The import callback's thread is not fixed here, so
                                                        // hiding the dialog and showing the toast are posted
                                                        // to the UI thread either way.
                                                        MainActivity.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                LoadingDialog.hidden();
                                                                if (isSuccess) {
                                                                    ToastUtil.success("恢复成功");
                                                                } else {
                                                                    ToastUtil.err("恢复失败");
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                });
    }

}
