/*
 * Tests the account and membership flow on the main screen's drawer and the wxapi screens, against
 * the account service that the base class starts and exposes as mService. setUp starts that
 * service and then builds the main screen. Each test clicks views, then checks the labels, row
 * visibility, the next started activity or the latest dialog. login() chains openLogin, signIn and
 * back. back() pauses and resumes the one shared MainActivity controller, and the screen is read
 * again only after that resume. restartService drops every session the phone holds, so the next
 * resume of the main screen meets an unknown session.
 */
package com.brabevel.yychecksize.wxapi;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevel.yychecksize.Activity.MainActivity;
import com.brabevel.yychecksize.AD.MarkEnum;
import com.brabevel.yychecksize.AppTestBase;
import com.brabevel.yychecksize.Bean.SQL.MarkBean;
import com.brabevel.yychecksize.Bean.SQL.MarkBeanSqlUtil;
import com.brabevel.yychecksize.R;
import com.brabevel.yymarkviewlibrary.SDK.YYActivityMark;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account and membership, driven through the main screen's drawer and the wxapi screens against
 * the account service stand-in.
 */
public class AccountTest extends AppTestBase {
    /**
     * Message of the dialog the main screen shows once the service no longer accepts the stored
     * session; two tests check for it.
     */
    private static final String EXPIRED = "您的登录信息已过期，请重新登录！";
    private final Application mApp = RuntimeEnvironment.getApplication();
    /** The main screen's own controller, so that a test can return to it (pause, resume). */
    private ActivityController<MainActivity> mMain;

    @Before
    public void setUp() throws Exception {
        // The service is started before the activity is built, so it is already running while
        // setup() creates, starts and resumes the main screen.
        startService();
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets work posted during setup() finish before a test reads any view.
        idle();
    }

    @After
    public void tearDown() {
        // Some tests end with the main screen already finishing, for example after refusing to log
        // in again, so a failing lifecycle call here is swallowed.
        try {
            mMain.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // already finished by the test
        }
    }

    @Test
    public void loginShowsAccountAndLogoutAsksFirst() throws Exception {
        // Signed out, the name row shows the login label.
        assertEquals("登录账号", text(main(), R.id.id_user_name));
        login();
        // Signed in, the name row is the device brand and model joined by a carriage return, and
        // the id row is the phone's IMEI.
        assertEquals(Build.BRAND + "\r" + Build.MODEL, text(main(), R.id.id_user_name));
        assertEquals(PhoneUtil.getIMEI(mApp), text(main(), R.id.id_user_id));
        assertEquals("普通用户", text(main(), R.id.id_offtime));
        assertShown(true, R.id.id_user_id_layout, R.id.id_vip_layout, R.id.id_login_out, R.id.id_del_user);
        click(main(), R.id.id_login_out);
        assertEquals("您是否要退出登录么？", dialogMessage());
        // Cancelling the logout prompt keeps the session, which is why the unpaid status label is
        // still shown afterwards.
        answer(false);
        assertEquals("普通用户", text(main(), R.id.id_offtime));
        click(main(), R.id.id_login_out);
        answer(true);
        assertEquals("登录账号", text(main(), R.id.id_user_name));
        assertShown(false, R.id.id_user_id_layout, R.id.id_vip_layout, R.id.id_login_out, R.id.id_del_user);
    }

    @Test
    public void expiredSessionOffersLoginOrExit() throws Exception {
        openLogin();
        signIn();
        // The session the phone keeps is now unknown to the new service, so resuming the main
        // screen brings up the expired-session dialog.
        restartService();
        back();
        awaitDialog();
        assertEquals(EXPIRED, dialogMessage());
        // The drawer is already reset to signed out while that dialog is still open.
        assertEquals("登录账号", text(main(), R.id.id_user_name));
        answer(true);
        assertOpened(LoginActivity.class);
        signIn();
        restartService();
        back();
        awaitDialog();
        // Refusing to log in again finishes the main screen itself.
        answer(false);
        assertTrue(main().isFinishing());
    }

    @Test
    public void memberBannerOpensLoginThenPayWhichStaysUnpaid() throws Exception {
        // Signed out, the member banner leads to login rather than to payment.
        main().findViewById(R.id.id_vip_layout).performClick();
        idle();
        assertOpened(LoginActivity.class);
        login();
        click(main(), R.id.id_vip_layout);
        assertOpened(PayVIPActivity.class);
        PayVIPActivity pay = start(PayVIPActivity.class);
        click(pay, R.id.bt_pay);
        // The payment state row appears only after the service has answered.
        await(() -> pay.findViewById(R.id.pay_state).getVisibility() == View.VISIBLE);
        assertEquals(pay.getString(R.string.account_pay_unpaid), text(pay, R.id.pay_state));
        // An unpaid result leaves the pay screen open and the stored member flag false.
        assertFalse(pay.isFinishing());
        assertFalse(YYPaySDK.getVip(mApp));
        back();
        assertEquals("普通用户", text(main(), R.id.id_offtime));
        assertShown(true, R.id.id_vip_layout);
    }

    @Test
    public void nonMemberSixthRecordAndExportRefused() throws Exception {
        // Four rows go straight into the database, so creating a fifth record through the size
        // button is still allowed and opens the editor.
        addRecords(4);
        click(main(), R.id.bt_size);
        assertOpened(YYActivityMark.class);
        // With five rows stored, every creation button now shows the member prompt and opens no
        // screen.
        addRecords(1);
        for (int id : new int[]{R.id.bt_size, R.id.bt_camera, R.id.bt_png, R.id.bt_import}) {
            click(main(), id);
            // Import first asks for its own confirmation; the member prompt comes only after the
            // user confirms it.
            if (id == R.id.bt_import) {
                answer(true);
            }
            assertTrue(dialogMessage().contains("会员"));
            assertNull(nextStarted());
            answer(false);
        }
        click(main(), R.id.bt_size);
        // Confirming the member prompt while signed out opens the login screen.
        answer(true);
        assertOpened(LoginActivity.class);
        exportFirstRecord();
        assertEquals("此功能需要会员才可以支持哦！", dialogMessage());
    }

    @Test
    public void paidAccountShowsExpiryAndMayCreateAndExport() throws Exception {
        // Signed in unpaid; the account turns paid before the user returns to the main screen.
        openLogin();
        signIn();
        // The account becomes paid while the main screen is paused, so the next resume shows the
        // expiry date.
        mService.makePaid(PhoneUtil.getIMEI(mApp), "2030-06-30");
        back();
        await(() -> text(main(), R.id.id_offtime).equals("到期时间：2030-06-30"));
        assertShown(true, R.id.id_vip_yes);
        assertShown(false, R.id.id_vip_layout);
        // The far-future date 2199-12-31 is shown as the permanent-member text rather than as a
        // date.
        mService.makePaid(PhoneUtil.getIMEI(mApp), "2199-12-31");
        back();
        await(() -> text(main(), R.id.id_offtime).equals("到期时间：永久会员"));
        // A paid account may create its sixth record.
        addRecords(5);
        click(main(), R.id.bt_size);
        assertOpened(YYActivityMark.class);
        // With storage granted, export gets past the tip and reaches the folder picker, whose
        // positive button is checked below.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        exportFirstRecord();
        Button pick = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("选择此文件夹", pick.getText().toString());
    }

    @Test
    public void deleteAccountConfirmsAndEndsSession() throws Exception {
        login();
        // The session is kept here so that it can be put back after the account is deleted.
        String session = YYPaySDK.getSessionID(mApp);
        click(main(), R.id.id_del_user);
        assertOpened(DelUserActivity.class);
        DelUserActivity del = start(DelUserActivity.class);
        click(del, R.id.bt_del_user);
        // Cancelling the confirmation leaves the delete screen open.
        answer(false);
        assertFalse(del.isFinishing());
        click(del, R.id.bt_del_user);
        assertTrue(dialogMessage().contains("注销"));
        answer(true);
        await(del::isFinishing);
        back();
        assertEquals("登录账号", text(main(), R.id.id_user_name));
        assertShown(false, R.id.id_del_user, R.id.id_login_out);
        // The service ended the session: a phone still holding it is told it expired.
        YYPaySDK.setSessionID(mApp, session);
        back();
        awaitDialog();
        assertEquals(EXPIRED, dialogMessage());
    }

    @Test
    public void aboutShowsNameIconAndVersion() throws Exception {
        click(main(), R.id.id_about_us);
        assertOpened(AboutUsActivity.class);
        AboutUsActivity about = start(AboutUsActivity.class);
        // The first child of the content frame is the screen's root layout; the icon is that
        // root's second child.
        ViewGroup root = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        ArrayList<View> names = new ArrayList<>();
        root.findViewsWithText(names, about.getString(R.string.app_name), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(names.isEmpty());
        ImageView icon = (ImageView) root.getChildAt(1);
        assertEquals(R.drawable.icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("版本号：1.0", text(about, R.id.about_version));
    }

    private MainActivity main() {
        return mMain.get();
    }

    /** The user returns to the main screen. */
    private void back() {
        // Pause followed by resume runs the main screen's resume path again, so it re-reads the
        // account state.
        mMain.pause().resume();
        idle();
    }

    /** The service forgets every session (a fresh stand-in on a new port). */
    private void restartService() throws Exception {
        mService.stop();
        startService();
    }

    /** Drawer login entry, then the login screen's button, then back to the main screen. */
    private void login() throws Exception {
        openLogin();
        signIn();
        back();
    }

    private void openLogin() {
        click(main(), R.id.id_login_layout);
        assertOpened(LoginActivity.class);
    }

    private void signIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.bt_login);
        await(login::isFinishing);
    }

    private void addRecords(int count) {
        for (int i = 0; i < count; i++) {
            // n is the row count before each insert, so names and ordinals stay unique; with 2
            // rows stored, the next row is h2, r2, ordinal 2.
            int n = MarkBeanSqlUtil.getInstance().searchAll().size();
            MarkBeanSqlUtil.getInstance().add(new MarkBean(null, "h" + n, "r" + n, MarkEnum.empty.toString(),
                    "", "", "2024-01-01", n, new ArrayList<>()));
        }
    }

    /** Export of the first record, from its menu in the main screen's grid, past the tip. */
    private void exportFirstRecord() {
        // Resumes first, so the grid also lists records added straight into the database.
        back();
        GridView grid = main().findViewById(R.id.id_gridview);
        // A fresh view for position 0 is built from the adapter, and its more button is clicked,
        // instead of searching the on-screen children.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_more).performClick();
        idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 0);
        idle();
        answer(true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertShown(boolean shown, int... ids) {
        for (int id : ids) {
            // Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
            assertEquals(shown, main().findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    private void assertOpened(Class<?> cls) {
        Intent intent = nextStarted();
        assertNotNull(intent);
        // The started intent is matched by the component's class name only.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    private static void awaitDialog() throws InterruptedException {
        // Waits until a dialog exists and is actually showing, because the service reply arrives
        // asynchronously.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the sure (true) or cancel button of the dialog on show. */
    private static void answer(boolean sure) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails here if the latest dialog has already been dismissed, so a stale dialog cannot be
        // answered.
        assertTrue(dialog.isShowing());
        press(sure ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
    }
}
