/*
 * Answers device-side requests the way the camera app, gallery picker, permission screen and file
 * browsers would, then checks what the app saved. Tests reuse DataTest's static helpers through
 * its static import, so flows such as pickImage, drawAndSave, importBrowser and member behave the
 * same in both test classes. The private viewer helper saves one picked image as a record and
 * opens it from the grid in SizeHistoryImgActivity, where export, crop and rotation are exercised
 * against the stored files.
 */
package com.brabevel.yychecksize;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brabevel.yychecksize.AD.MyApp;
import com.brabevel.yychecksize.Activity.MainActivity;
import com.brabevel.yychecksize.Activity.SizeHistoryImgActivity;
import com.brabevel.yychecksize.Bean.ProSaveBean;
import com.brabevel.yychecksize.Bean.SQL.MarkBean;
import com.brabevel.yymarkviewlibrary.SDK.YYActivityMarkPlus;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.brabevel.yychecksize.DataTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: camera, gallery, import and export browsers, crop and free rotation, each answered as
 * the device or the user would.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceFlowsTest extends AppTestBase {

    @Test
    public void cameraPhotoOpensTheEditorAndIsSaved() throws Exception {
        // Granted up front so the click goes straight to the camera request, unlike the refused
        // case below.
        shadowOf((Application) ctx()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = startMain();
        main.findViewById(R.id.bt_camera).performClick();
        idle();
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The camera app writes its photo where it was asked to.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = BitmapFactory.decodeFile(gradient(new File(ctx().getCacheDir(), "shot.png")).getPath());
        // Writes through the content resolver to the URI the app supplied, then replies with no
        // data, so the app must read the photo from that URI.
        try (OutputStream out = ctx().getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();
        drawAndSave(start(started(YYActivityMarkPlus.class)));
        MarkBean bean = records().get(0);
        // Camera records are named from 1 and carry the type "camera".
        assertEquals("拍照1", bean.getHistoryName());
        assertEquals("camera", bean.getType());
        // The saved source image must have the screen width MyApp holds rather than keeping the
        // photo's own width.
        assertEquals(MyApp.mWidth, BitmapFactory.decodeFile(bean.getImgSrcPath()).getWidth());
        assertTrue(new File(bean.getImgResultPath()).exists());
    }

    @Test
    public void cameraRefusedShowsToastAndOpensNothing() {
        MainActivity main = startMain();
        main.findViewById(R.id.bt_camera).performClick();
        idle();
        press(BUTTON_POSITIVE); // the purpose tip: 去授权
        // Only after the purpose tip is confirmed does the app request the camera permission.
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The denial is delivered by hand, as if the user refused on the permission screen.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("缺少必要权限！", ShadowToast.getTextOfLatestToast());
        // Only Android's permission screen was started: no camera.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        // Nothing was started after the permission screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void galleryImageOpensTheEditorAndIsSaved() throws Exception {
        File picked = pickImage(startMain());
        MarkBean bean = records().get(0);
        assertEquals("图片1", bean.getHistoryName());
        assertEquals("Img", bean.getType());
        // The stored source image must equal the picked file pixel for pixel.
        assertTrue(BitmapFactory.decodeFile(picked.getPath()).sameAs(BitmapFactory.decodeFile(bean.getImgSrcPath())));
        assertTrue(new File(bean.getImgResultPath()).exists());
    }

    @Test
    public void importOffersOnlyProjectFiles() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Empty image data: only the record's fields are needed for the listing and import checks.
        MarkBean bean = new MarkBean(7L, "h7", "图片7", "Img", "", "", "2024-01-01", 0, null);
        write(new File(root, "p.mrss"), JSON.toJSONString(new ProSaveBean(JSON.toJSONString(bean), "", "")));
        write(new File(root, "p.txt"), "text");
        ListView browser = importBrowser(startMain());
        // Files without the project suffix are not listed.
        assertFalse(labels(browser).contains("p.txt"));
        pick(browser, "p.mrss");
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
        assertEquals("图片7", records().get(0).getHistoryName());
    }

    @Test
    public void viewerExportNeedsMembershipAndWritesTheProject() throws Exception {
        SizeHistoryImgActivity viewer = viewer(startMain());
        viewer.findViewById(R.id.id_export).performClick();
        idle();
        press(BUTTON_POSITIVE); // 继续导出
        // Without membership, continuing the export ends in the members-only prompt instead of a
        // folder browser.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("此功能需要会员才可以支持哦！", ((TextView) prompt.findViewById(android.R.id.message)).getText());
        prompt.dismiss();

        // As a paid member with storage granted, the same button leads on to the folder browser.
        member(this);
        grantStorage();
        // A folder on the storage root gives the browser a row to open.
        File folder = new File(Environment.getExternalStorageDirectory(), "out");
        folder.mkdirs();
        viewer.findViewById(R.id.id_export).performClick();
        idle();
        press(BUTTON_POSITIVE);
        // Folders are listed with a trailing slash; picking one opens it.
        pick(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null), "out/");
        press(BUTTON_POSITIVE); // 选择此文件夹
        File file = new File(folder, "图片1.mrss");
        ProSaveBean project = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"), ProSaveBean.class);
        // The project holds the record as JSON in its toJson field, and its history id must match
        // the stored record's.
        assertEquals(records().get(0).getHistoryID(), JSON.parseObject(project.getToJson(), MarkBean.class).getHistoryID());
    }

    @Test
    public void viewerCutAndRotateReplaceTheResultImage() throws Exception {
        SizeHistoryImgActivity viewer = viewer(startMain());
        String path = records().get(0).getImgResultPath();
        Bitmap before = BitmapFactory.decodeFile(path);
        // Cut opens a crop dialog; accepting it unchanged crops to the starting frame.
        viewer.findViewById(R.id.id_cut).performClick();
        idle();
        answer("确定");
        // The frame starts on the middle 80% of the image.
        int left = Math.round(before.getWidth() * 0.1f), top = Math.round(before.getHeight() * 0.1f);
        // For example, a width of 160 gives left 16 and a crop width of 144 − 16 = 128.
        Bitmap part = Bitmap.createBitmap(before, left, top, Math.round(before.getWidth() * 0.9f) - left,
                Math.round(before.getHeight() * 0.9f) - top);
        Bitmap cut = BitmapFactory.decodeFile(path);
        assertTrue(part.sameAs(cut));

        // Free rotation shows a dialog with a SeekBar, and progress 90 asks for a 90-degree turn.
        viewer.findViewById(R.id.id_360).performClick();
        idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SeekBar.class, null).setProgress(90);
        answer("确定");
        Matrix turn = new Matrix();
        turn.postRotate(90);
        // The expected image turns the cropped one by 90 degrees with filtering; the saved file
        // must equal it pixel for pixel.
        assertTrue(Bitmap.createBitmap(cut, 0, 0, cut.getWidth(), cut.getHeight(), turn, true)
                .sameAs(BitmapFactory.decodeFile(path)));

        // A cut that fails (on an image it can't read) leaves the file as it is.
        byte[] damaged = {1, 2, 3};
        Files.write(new File(path).toPath(), damaged);
        viewer.findViewById(R.id.id_cut).performClick();
        idle();
        assertArrayEquals(damaged, Files.readAllBytes(new File(path).toPath()));
    }

    /** A picked image saved as a record, opened in the viewer from the 全部 grid. */
    private SizeHistoryImgActivity viewer(MainActivity main) throws Exception {
        // Saves one record through the gallery flow, so grid item 0 is that record.
        pickImage(main);
        // Tapping the item records an intent for the viewer, which the test then launches through
        // start.
        grid(main).getChildAt(0).performClick();
        idle();
        return (SizeHistoryImgActivity) start(started(SizeHistoryImgActivity.class));
    }

    private static void answer(String button) {
        // Matches the button by its exact text in the latest dialog's view tree, then idles so the
        // work the click posts runs.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, button).performClick();
        idle();
    }
}
