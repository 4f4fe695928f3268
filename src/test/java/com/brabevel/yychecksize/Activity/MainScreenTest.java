/*
 * Drives the main screen through Robolectric as a user would. Helper methods store records
 * straight into the database, find the page the view pager shows, and read a grid back as one
 * comma-joined string of names or "empty", so each test asserts on a single short string. Every
 * helper that clicks ends in idle(), so dialogs, fragment changes and started activities settle
 * before the next read. The first tab lists every record and each later tab belongs to one range,
 * listing the records whose sort equals that range's id; tests pick sort values to place records
 * in chosen tabs.
 */
package com.brabevel.yychecksize.Activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevel.yychecksize.AD.ADSDK;
import com.brabevel.yychecksize.AD.MarkEnum;
import com.brabevel.yychecksize.AppTestBase;
import com.brabevel.yychecksize.Bean.SQL.MarkBean;
import com.brabevel.yychecksize.Bean.SQL.MarkBeanSqlUtil;
import com.brabevel.yychecksize.Bean.SQL.RangeBean;
import com.brabevel.yychecksize.Bean.SQL.RangeBeanSqlUtil;
import com.brabevel.yychecksize.R;
import com.brabevel.yychecksize.wxapi.PhoneUtil;
import com.brabevel.yychecksize.wxapi.YYPaySDK;
import com.brabevel.yymarkviewlibrary.SDK.YYActivityMarkPlus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: drawer, tabs and their grids, bottom buttons, the record menu, drawer entries,
 * the developer screen of debug builds and the signing exit of release builds.
 */
public class MainScreenTest extends AppTestBase {

    /** Stores a record as the app does: a 40x20 PNG (left half red) and its MarkBean. */
    static MarkBean rec(String name, int sort) {
        // 800 entries are 40 columns by 20 rows, and the index modulo 40 is the column, so columns
        // 0 to 19 are red and 20 to 39 blue: index 45 is column 5 (red), index 60 is column 20
        // (blue).
        int[] px = new int[800];
        for (int i = 0; i < px.length; i++) {
            px[i] = i % 40 < 20 ? Color.RED : Color.BLUE;
        }
        // The returned path of the saved file is stored as both image paths of the record, which
        // is what viewer and share tests later compare against.
        String path = com.brabevel.yychecksize.Util.ImgUtil.saveBitmpToAPPFile(
                Bitmap.createBitmap(px, 40, 20, Bitmap.Config.ARGB_8888), name);
        // The name fills both text fields after the null; the rename test still finds the record
        // with searchByID under its first name, so that field stays fixed while the shown name
        // changes.
        MarkBean b = new MarkBean(null, name, name, MarkEnum.Img.toString(), path, path, "t", sort, new ArrayList<>());
        MarkBeanSqlUtil.getInstance().add(b);
        return b;
    }

    /** The view of the page the pager shows (the fragment it made visible). */
    static View page(FragmentActivity a) {
        // Several pager fragments can be attached at once; only one marked visible to the user and
        // already holding a view counts.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    /** "empty" when the page shows its empty layout, else the names its grid shows. */
    static String shown(View page) {
        if (page.findViewById(R.id.id_empty).getVisibility() == View.VISIBLE) {
            return "empty";
        }
        GridView g = page.findViewById(R.id.id_gridview);
        List<String> names = new ArrayList<>();
        // Each name comes from a freshly built item view, so the result follows the adapter's data
        // even before the grid is laid out.
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            names.add(text(item(page, i), R.id.id_name));
        }
        return String.join(",", names);
    }

    static View item(View page, int i) {
        GridView g = page.findViewById(R.id.id_gridview);
        // A null convertView makes the adapter build a new item view, which a test can read or
        // click without a layout pass.
        return g.getAdapter().getView(i, null, g);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String tabs(MainActivity a) {
        // The first child of the tab strip is the row holding one TextView per tab, in display
        // order.
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.id_tb_three)).getChildAt(0);
        List<String> t = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            t.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return String.join(",", t);
    }

    static void tapTab(MainActivity a, int i) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.id_tb_three)).getChildAt(0)).getChildAt(i).performClick();
        // Idling lets the pager switch and attach the new fragment before page() looks for the
        // visible one.
        idle();
    }

    /** Taps item i of the shown android.app popup or list dialog. */
    static void choose(int i) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
        idle();
    }

    /** Types into the latest input dialog (EditDialogUtil) and confirms it. */
    static void type(String s) {
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The text is set before the positive button is pressed, so the confirm handler reads the
        // new value.
        find(d.getWindow().getDecorView(), EditText.class, null).setText(s);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void drawerOpensAndTabsListTheirRangesRecords() {
        // A range stored before the first launch: the three seeded ranges come before it by sortNum.
        RangeBeanSqlUtil.getInstance().add(new RangeBean(null, "旧", 9, "r"));
        rec("甲", 1);
        rec("乙", 2);
        // Both records exist before launch, so the first page lists them as soon as it is built.
        MainActivity a = startMain();
        ((ViewGroup) a.findViewById(R.id.id_title_bar)).getChildAt(0).performClick();
        DrawerLayout dl = a.findViewById(R.id.id_drawlayout);
        // The slide advances on drawn frames: draw some.
        for (int i = 0; i < 40; i++) {
            // 40 steps of 20 ms move the clock 800 ms in all, and computeScroll after each step
            // carries the slide forward.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            dl.computeScroll();
        }
        assertTrue(dl.isDrawerOpen(GravityCompat.START));

        // The all-records tab comes first, then the ranges in sortNum order.
        assertEquals("全部,学习,工作,产品,旧", tabs(a));
        assertEquals("甲,乙", shown(page(a)));
        ViewPager pager = a.findViewById(R.id.id_view_pager);
        // 旧 has id 1, 学习 id 2: a range lists the records whose sort equals its id.
        tapTab(a, 4);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("甲", shown(page(a)));
        tapTab(a, 1);
        assertEquals("乙", shown(page(a)));
        tapTab(a, 2);
        // Neither stored record belongs to this tab's range, so the page switches to its empty
        // layout.
        assertEquals("empty", shown(page(a)));
    }

    @Test
    public void tabsAndTheirPagesComeBackWhenTheScreenIsRecreated() {
        rec("甲", 1);
        rec("乙", 0);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() plus idle() lets the pager build its first pages before the screen is recreated.
        idle();
        // Turning the phone re-creates the screen and its pages.
        c.recreate();
        idle();
        // recreate makes a new activity instance, so reads go through c.get() rather than a
        // reference held from before.
        MainActivity a = c.get();
        assertEquals("甲,乙", shown(page(a)));
        // With no range stored before launch, this tab's range has id 1 and lists only 甲 (sort 1);
        // 乙 (sort 0) appears only in the first tab.
        tapTab(a, 1);
        assertEquals("甲", shown(page(a)));
        // Taking the controller's activity through its lifecycle ends the test with no screen left
        // running.
        c.pause().stop().destroy();
    }

    @Test
    public void recordMenuRenamesSharesEditsExportsAndDeletes() {
        rec("甲", 0);
        rec("乙", 0);
        MainActivity a = startMain();
        // The more button on a grid item opens a list dialog of actions for that record.
        item(page(a), 0).findViewById(R.id.id_more).performClick();
        idle();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add((String) list.getAdapter().getItem(i));
        }
        assertEquals("[修改名称, 分享图片, 再次编辑, 导出项目, 删除该项]", labels.toString());
        choose(0);
        type("丙");
        assertEquals("丙,乙", shown(page(a)));
        // The rename changes the history name shown in the grid, while the record is still found
        // under its original name.
        assertEquals("丙", MarkBeanSqlUtil.getInstance().searchByID("甲").getHistoryName());

        item(page(a), 1).findViewById(R.id.id_more).performClick();
        idle();
        choose(1);
        // The share action wraps a send intent in a chooser; the image travels as EXTRA_STREAM of
        // the inner intent, named after the record plus .png as rec saved it.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri img = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("乙.png", img.getLastPathSegment());

        item(page(a), 1).findViewById(R.id.id_more).performClick();
        idle();
        choose(2);
        // The edit-again entry opens the marking screen.
        assertEquals(YYActivityMarkPlus.class.getName(), nextStarted().getComponent().getClassName());

        item(page(a), 1).findViewById(R.id.id_more).performClick();
        idle();
        // Item 1 is now 乙, so deleting it leaves 丙; deleting item 0 then empties both the grid and
        // the database.
        choose(4);
        assertEquals("丙", shown(page(a)));
        item(page(a), 0).findViewById(R.id.id_more).performClick();
        idle();
        choose(4);
        assertEquals("empty", shown(page(a)));
        assertEquals(0, MarkBeanSqlUtil.getInstance().searchAll().size());
    }

    @Test
    public void titleMenuExits() {
        MainActivity a = startMain();
        ((ViewGroup) a.findViewById(R.id.id_title_bar)).getChildAt(2).performClick();
        idle();
        choose(1);
        assertTrue(a.isFinishing());
    }

    @Test
    public void drawerEntries() {
        // Logged in, offline: the drawer shows the user ID without asking the service.
        Context app = RuntimeEnvironment.getApplication();
        YYPaySDK.setSessionID(app, "s1");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity a = startMain();

        a.findViewById(R.id.id_bt_quetion).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO + " mailto:feedback@mail.example", mail.getAction() + " " + mail.getData());
        // The feedback mail body carries the device identifier that PhoneUtil.getIMEI returns.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(PhoneUtil.getIMEI(app)));

        for (int id : new int[]{R.id.id_private, R.id.id_server}) {
            a.findViewById(id).performClick();
            Intent web = nextStarted();
            String page = id == R.id.id_private ? "/private.html" : "/server.html";
            // Each page is handed over in the "url" extra as the host plus a page path; starting
            // that intent checks the web screen really loads the same address.
            assertEquals(ADSDK.HOST + page, web.getStringExtra("url"));
            WebViewActivity w = start(web);
            assertEquals(ADSDK.HOST + page, shadowOf((android.webkit.WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
        }

        // 分享APP, 我的分享 and 分享SDK open the system share sheet with text.
        for (int id : new int[]{R.id.id_bt_share, R.id.bt_share_list, R.id.bt_share_sdk}) {
            a.findViewById(id).performClick();
            Intent chooser = nextStarted();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // Every share entry's text mentions the app's package name.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(a.getPackageName()));
        }

        assertEquals(View.VISIBLE, a.findViewById(R.id.id_user_id_layout).getVisibility());
        a.findViewById(R.id.id_user_id_copy).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy places exactly the shown user ID text on the clipboard.
        assertEquals(text(a.findViewById(R.id.id_user_id_layout), R.id.id_user_id),
                cm.getPrimaryClip().getItemAt(0).getText().toString());

        a.findViewById(R.id.id_bt_exit).performClick();
        idle();
        assertEquals("您是否要退出APP?", dialogMessage());
        // The negative button closes the dialog and keeps the screen; only the positive button
        // finishes it.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        a.findViewById(R.id.id_bt_exit).performClick();
        idle();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void debugBuildLongPressOpensDeveloperScreenOf84Images() {
        MainActivity a = startMain();
        // performLongClick returns true only when a long-click listener handled the press, which
        // happens here with the application's flags as the test left them.
        assertTrue(a.findViewById(R.id.id_left).performLongClick());
        Intent i = nextStarted();
        assertEquals(yycameratoolDevActivity007.class.getName(), i.getComponent().getClassName());
        ListView list = start(yycameratoolDevActivity007.class).findViewById(R.id.list_view);
        // The developer list holds 84 entries; the last, at index 83, is labelled with its
        // one-based number.
        assertEquals(84, list.getAdapter().getCount());
        assertEquals("第84个", text(list.getAdapter().getView(83, null, list), R.id.id_name));
    }

    @Test
    public void releaseBuildExitsAtStart() {
        // Clearing FLAG_DEBUGGABLE before launch makes the app act as a release build, which
        // finishes the main screen as it starts.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        MainActivity a = startMain();
        assertTrue(a.isFinishing());
        // In that build the long press is not handled and no screen is started.
        assertFalse(a.findViewById(R.id.id_left).performLongClick());
        assertNull(nextStarted());
    }
}
