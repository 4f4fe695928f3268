/*
 * Drives the app from its main screen under Robolectric to check the stored ranges, saved records,
 * project export and import, zip error reporting and clearing of history. Tests tap real views,
 * answer dialogs with press, and read results back through the database helpers, sometimes
 * re-initialising them so data is read as after a restart. The static helpers at the end chain
 * together: blankPage and pickImage click a main-screen button, find the editor's intent with
 * started, launch it with start and mark it with drawAndSave. importBrowser, labels and pick walk
 * the import dialog, and grid and itemMenu reach the first record of the grid.
 */
package com.brabevel.yychecksize;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brabevel.yychecksize.AD.MyApp;
import com.brabevel.yychecksize.Activity.MainActivity;
import com.brabevel.yychecksize.Bean.ProSaveBean;
import com.brabevel.yychecksize.Bean.SQL.MarkBean;
import com.brabevel.yychecksize.Bean.SQL.MarkBeanSqlUtil;
import com.brabevel.yychecksize.Bean.SQL.RangeBean;
import com.brabevel.yychecksize.Bean.SQL.RangeBeanSqlUtil;
import com.brabevel.yychecksize.Util.ImgUtil;
import com.brabevel.yychecksize.Util.Zip4JUtils;
import com.brabevel.yychecksize.wxapi.HttpUtilXYPro;
import com.brabevel.yychecksize.wxapi.PhoneUtil;
import com.brabevel.yychecksize.wxapi.YYPaySDK;
import com.brabevel.yymarkviewlibrary.Core.MyDrawViewPlus;
import com.brabevel.yymarkviewlibrary.SDK.YYActivityMark;
import com.brabevel.yymarkviewlibrary.SDK.YYActivityMarkPlus;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionMethod;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 3: ranges, records, project files and clearing, driven from the main screen. Its static
 * helpers also serve DeviceFlowsTest.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataTest extends AppTestBase {

    @Test
    public void firstLaunchStoresThreeRangesOnce() {
        MainActivity main = startMain();
        // A second start must not add the ranges again, or the string below would list six entries
        // instead of three.
        startMain();
        StringBuilder s = new StringBuilder();
        // The ranges come back in sort order 0 to 2, so the expected string fixes both names and
        // order.
        for (RangeBean r : RangeBeanSqlUtil.getInstance().searchAll()) {
            s.append(r.getRangeName()).append(r.getSortNum()).append(' ');
        }
        assertEquals("学习0 工作1 产品2 ", s.toString());
        // Page 0 is the all-records page, so three ranges make 4 pages and the last range's title
        // sits at index 3.
        ViewPager pager = main.findViewById(R.id.id_view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("产品", pager.getAdapter().getPageTitle(3));
    }

    @Test
    public void blankPagesBecomeNumberedRecordsInTheGrid() throws Exception {
        MainActivity main = startMain();
        // Only the first page's marks are kept for comparison; the second call just adds a second
        // record.
        String marks = blankPage(main);
        blankPage(main);
        // Re-initialising the helper makes records() read what was written to the database rather
        // than anything held in memory.
        MarkBeanSqlUtil.getInstance().initDbHelp(ctx()); // read from the database, as after a restart
        List<MarkBean> all = records();
        // Blank-page records carry the type "empty", checked here on the second one.
        assertEquals("empty", all.get(1).getType());
        Bitmap png = BitmapFactory.decodeFile(all.get(0).getImgResultPath());
        // The saved result image is sized to the screen dimensions MyApp holds, since a blank page
        // has no picked image to size it.
        assertEquals(MyApp.mWidth + "x" + MyApp.mHeight, png.getWidth() + "x" + png.getHeight());
        assertEquals(1, all.get(0).getMDataBeanList().size());
        // The stored mark list must serialise to the same JSON the editor held just before saving,
        // so the one drawn arrow survives the round trip.
        assertEquals(marks, JSON.toJSONString(all.get(0).getMDataBeanList()));
        GridView grid = grid(main);
        assertEquals(2, grid.getAdapter().getCount());
        // Names are numbered from 1 in save order, and the grid shows them in the same order as
        // the database.
        for (int i = 0; i < 2; i++) {
            assertEquals("空白" + (i + 1), all.get(i).getHistoryName());
            assertEquals("空白" + (i + 1), ((TextView) grid.getChildAt(i).findViewById(R.id.id_name)).getText());
        }
    }

    @Test
    public void exportedProjectImportsBackWithBothImages() throws Exception {
        // Export needs membership, so the account is made paid before anything else.
        member(this);
        MainActivity main = startMain();
        pickImage(main);
        MarkBean bean = records().get(0);
        // The record and both images are captured now, because export, delete and import together
        // must reproduce them exactly.
        String json = JSON.toJSONString(bean);
        Bitmap src = BitmapFactory.decodeFile(bean.getImgSrcPath());
        Bitmap result = BitmapFactory.decodeFile(bean.getImgResultPath());
        grantStorage();
        itemMenu(main, 3); // 导出项目
        press(BUTTON_POSITIVE); // 继续导出
        press(BUTTON_POSITIVE); // 选择此文件夹: the storage root
        File file = new File(Environment.getExternalStorageDirectory(), "图片1.mrss");
        assertTrue(file.exists());
        itemMenu(main, 4); // 删除该项
        // Both delete() calls return true only if the files still existed, so removing the record
        // left its images; deleting them by hand makes the import rebuild both from the project
        // file alone.
        assertTrue(new File(bean.getImgSrcPath()).delete() && new File(bean.getImgResultPath()).delete());
        assertEquals(0, records().size());

        pick(importBrowser(main), file.getName());
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid(main).getAdapter().getCount());
        MarkBeanSqlUtil.getInstance().initDbHelp(ctx());
        // The imported record, read back after the reload, must serialise exactly as before, paths
        // and ids included.
        assertEquals(json, JSON.toJSONString(records().get(0)));
        assertTrue(src.sameAs(BitmapFactory.decodeFile(bean.getImgSrcPath())));
        assertTrue(result.sameAs(BitmapFactory.decodeFile(bean.getImgResultPath())));
    }

    @Test
    public void importedImagesGoIntoTheAppsFilesWhereverTheProjectHadThem() throws Exception {
        // A project exported where the images lay in another folder (another phone, another app).
        File other = new File(ctx().getCacheDir(), "other");
        // The gradient is written and then decoded, so img holds the exact pixels a PNG round trip
        // gives.
        Bitmap img = BitmapFactory.decodeFile(gradient(new File(ctx().getCacheDir(), "g.png")).getPath());
        // Both the source and result image slots of the project get this same encoded PNG.
        String png = Zip4JUtils.bitmapToString(img);
        // Both paths point into a folder that is never created, as on another device.
        MarkBean bean = new MarkBean(null, "h1", "图片1", "Img", new File(other, "1.png").getPath(),
                new File(other, "1r.png").getPath(), "2024-01-01", 0, null);
        write(new File(Environment.getExternalStorageDirectory(), "p.mrss"),
                JSON.toJSONString(new ProSaveBean(JSON.toJSONString(bean), png, png)));
        pick(importBrowser(startMain()), "p.mrss");
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
        MarkBean imported = records().get(0);
        // Import keeps only the file names and places them under the app's files folder.
        assertEquals(new File(ctx().getFilesDir(), "1.png").getPath(), imported.getImgSrcPath());
        assertEquals(new File(ctx().getFilesDir(), "1r.png").getPath(), imported.getImgResultPath());
        assertTrue(img.sameAs(BitmapFactory.decodeFile(imported.getImgResultPath())));
        // Import must not create the folder the project originally named.
        assertFalse(other.exists());
    }

    @Test
    public void failedZipTasksReportOneErrorAndStopWatchingProgress() throws Exception {
        File dir = ctx().getCacheDir();
        File text = new File(dir, "a.txt");
        write(text, "拍照测量尺寸");
        File notZip = new File(dir, "note.zip");
        write(notZip, "不是压缩包");
        // A text file with a .zip name must fail with the invalid-archive message.
        assertEquals("无效压缩包", zipError(l -> Zip4JUtils.getInstance().unZipFile(notZip.getPath(), dir.getPath(), l)));

        ZipParameters stored = new ZipParameters();
        // STORE keeps the text uncompressed, so its UTF-8 bytes appear verbatim in the archive and
        // can be searched for below.
        stored.setCompressionMethod(CompressionMethod.STORE);
        File zip = new File(dir, "ok.zip");
        new ZipFile(zip).addFile(text, stored);
        // Extracting into a file, not a folder.
        zipError(l -> Zip4JUtils.getInstance().unZipFile(zip.getPath(), text.getPath(), l));
        // An archive whose stored text was damaged.
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // The first character takes three bytes in UTF-8, so matching three bytes in a row finds
        // the start of the stored text.
        byte[] content = "拍照测量尺寸".getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == content[0] && bytes[i + 1] == content[1] && bytes[i + 2] == content[2]) {
                // Flipping the low bit of one stored byte leaves the archive readable but makes
                // its CRC check fail on extraction, which is why the message must contain "crc".
                bytes[i + 2] ^= 1;
                break;
            }
        }
        Files.write(zip.toPath(), bytes);
        assertTrue(zipError(l -> Zip4JUtils.getInstance().unZipFile(zip.getPath(), new File(dir, "out").getPath(), l)).contains("crc"));
        // Adding a file that is gone.
        zipError(l -> Zip4JUtils.getInstance().zipFile(new File(dir, "new.zip").getPath(), l, new File(dir, "gone.png")));
    }

    /** Runs a zip task that fails; checks that it reports one error and then stops watching progress. */
    private static String zipError(Consumer<Zip4JUtils.OnZipListener> task) throws Exception {
        // Listener calls may arrive on a worker thread, hence the thread-safe list and counter.
        List<String> reported = new CopyOnWriteArrayList<>();
        AtomicInteger progress = new AtomicInteger();
        task.accept(new Zip4JUtils.OnZipListener() {
            @Override
            public void completed() {
                reported.add("completed");
            }

            @Override
            public void progress(int p) {
                progress.incrementAndGet();
            }

            @Override
            public void error(String error) {
                reported.add(error);
            }
        });
        // Waits up to 100 × 20 ms = 2 s for the first report.
        for (int i = 0; i < 100 && reported.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // After a 200 ms settle the progress count is sampled; it must not change over the next
        // 300 ms, which shows progress polling stopped after the error.
        Thread.sleep(200);
        int seen = progress.get();
        Thread.sleep(300);
        assertEquals("progress still watched", seen, progress.get());
        // Exactly one report: a second error, or a completed call alongside the error, fails here.
        assertEquals(reported.toString(), 1, reported.size());
        assertFalse(reported.contains("completed"));
        return reported.get(0);
    }

    @Test
    public void fileThatIsNotAProjectFailsToImport() throws Exception {
        MainActivity main = startMain();
        // Plain text with the project suffix is offered by the browser but cannot be parsed as a
        // project.
        write(new File(Environment.getExternalStorageDirectory(), "note.mrss"), "这不是项目文件");
        pick(importBrowser(main), "note.mrss");
        assertEquals("导入失败", ShadowToast.getTextOfLatestToast());
        // A failed import must add no record.
        assertEquals(0, records().size());
    }

    @Test
    public void clearHistoryDeletesRecordsAndKeepsRanges() throws Exception {
        MainActivity main = startMain();
        blankPage(main);
        ((ViewGroup) main.findViewById(R.id.id_title_bar)).getChildAt(2).performClick(); // menu
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 清空历史
        idle();
        // Confirms the clear in the follow-up dialog.
        press(BUTTON_POSITIVE);
        assertEquals(0, records().size());
        // Clearing history removes records only; all three ranges stay.
        assertEquals(3, RangeBeanSqlUtil.getInstance().searchAll().size());
        // The empty-state view is a sibling of the grid, so it is looked up through the grid's
        // parent.
        View empty = ((View) grid(main).getParent()).findViewById(R.id.id_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    // ---- helpers shared with DeviceFlowsTest ----

    static Context ctx() {
        return MyApp.getContext();
    }

    static List<MarkBean> records() {
        return MarkBeanSqlUtil.getInstance().searchAll();
    }

    /** Logs in through the app and makes the account paid on the account stand-in. */
    static void member(AppTestBase test) throws Exception {
        // Starts the account service and points the app's host at it before logging in.
        test.startService();
        // The device id the app reads is the account key, so the same value is marked paid and
        // then used to log in.
        String id = PhoneUtil.getIMEI(ctx());
        test.mService.makePaid(id, "2099-12-31");
        // The login callback is ignored; the result is observed through YYPaySDK.getVip, which
        // await polls while idling the main looper for up to 250 × 20 ms = 5 s.
        HttpUtilXYPro.getInstance().login(id, (ok, msg) -> { });
        await(() -> YYPaySDK.getVip(ctx()));
    }

    static void grantStorage() {
        // Granted on the application's shadow, so activities started afterwards see both storage
        // permissions.
        shadowOf((Application) ctx()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The next started activity of that class, skipping others (camera, picker). */
    static Intent started(Class<?> cls) {
        Intent i;
        // Consumes the started-activity queue: intents of other classes before the match are
        // dropped, and null means the queue ran out without a match.
        while ((i = shadowOf((Application) ctx()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    /** Drags an arrow on the open editor and taps save; returns the marks it held. */
    static String drawAndSave(Activity editor) {
        MyDrawViewPlus view = editor.findViewById(R.id.id_my_view);
        // The three events share one down time and advance by 1 ms each, so the view sees them as
        // one gesture.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Points run (40,40), (80,70), (120,100): a down, a move and an up that draw one
            // arrow.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 40 + 40 * i, 40 + 30 * i, 0));
        }
        // The marks are serialised before tapping save, so the returned JSON is exactly what the
        // editor held.
        String marks = JSON.toJSONString(view.getDataBeanList());
        editor.findViewById(R.id.id_save).performClick();
        idle();
        return marks;
    }

    /** 测量: a blank page in the editor, marked and saved. */
    static String blankPage(MainActivity main) throws Exception {
        // The measure button records an intent for YYActivityMark; the test launches that screen
        // itself through start.
        main.findViewById(R.id.bt_size).performClick();
        idle();
        return drawAndSave(start(started(YYActivityMark.class)));
    }

    /** A 160x120 PNG whose colours change with x and y. */
    static File gradient(File file) {
        Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 120; y++) {
                // Channels stay in range: red 0–159, green 0–238 and blue 200 down to 41, so
                // neighbouring pixels differ and pixel comparisons catch any shift or crop.
                b.setPixel(x, y, Color.rgb(x, 2 * y, 200 - x));
            }
        }
        ImgUtil.saveBitmpToFile(b, file);
        return file;
    }

    /** 图集: the picker answers with a gradient PNG, then the editor marks and saves it. */
    static File pickImage(MainActivity main) throws Exception {
        // Granted up front so the click reaches the picker request checked below.
        shadowOf((Application) ctx()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        main.findViewById(R.id.bt_png).performClick();
        idle();
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        File picked = gradient(new File(ctx().getCacheDir(), "gallery.png"));
        // Replies to the picker with a file URI to the gradient; the app then opens
        // YYActivityMarkPlus, launched next.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        drawAndSave(start(started(YYActivityMarkPlus.class)));
        return picked;
    }

    /** The 全部 page's grid. */
    static GridView grid(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.id_view_pager);
        // instantiateItem returns page 0's fragment, and finishUpdate lets the adapter carry out
        // its pending fragment work so the page has a view.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        pager.getAdapter().finishUpdate(pager);
        return page.getView().findViewById(R.id.id_gridview);
    }

    /** The first grid item's ⋮ menu, entry which. */
    static void itemMenu(MainActivity main, int which) {
        // Always the first grid item; the dialog entry index picks the action, for example 3 to
        // export and 4 to delete.
        grid(main).getChildAt(0).findViewById(R.id.id_more).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        idle();
    }

    /** 导入 with storage granted: checks the tip, goes on, returns the browser's list. */
    static ListView importBrowser(MainActivity main) {
        grantStorage();
        main.findViewById(R.id.bt_import).performClick();
        idle();
        // The tip shown before browsing must name the .mrss suffix.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(".mrss"));
        press(BUTTON_POSITIVE);
        // The browser's rows are the first ListView in the dialog's view tree.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
    }

    static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Labels are the adapter items' string forms, the same text pick matches against.
            labels.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return labels;
    }

    /** Taps the browser row of that label. */
    static void pick(ListView list, String label) {
        int i = labels(list).indexOf(label);
        assertFalse(label + " not offered", i < 0);
        // The row is clicked with no view; position and id both take the row index.
        list.performItemClick(null, i, i);
        idle();
    }

    static void write(File file, String text) throws Exception {
        // Missing parent folders are created first, so tests can write straight into new folders.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
