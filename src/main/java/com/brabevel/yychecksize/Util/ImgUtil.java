package com.brabevel.yychecksize.Util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import com.brabevel.yychecksize.AD.MyApp;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saving, scaling and turning bitmaps.
 */
public class ImgUtil {

    /**
     * Saves the bitmap as name.png in the app's files dir and returns its path, "" on failure.
     */
    public static String saveBitmpToAPPFile(Bitmap bitmap, String name) {
        // The same name overwrites the earlier file.
        return saveBitmpToFile(bitmap, new File(MyApp.getContext().getFilesDir(), name + ".png"));
    }

    /**
     * Writes the bitmap as PNG to the file (creating its folders) and returns the file's path, ""
     * on failure.
     */
    public static String saveBitmpToFile(Bitmap bitmap, File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The mkdirs result is not checked. If it fails, the FileOutputStream throws and
                // the method returns "".
                parent.mkdirs();
            }
            // try-with-resources closes the stream even when compress throws.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Asks the media scanner to index the file, so the gallery shows it. A failure is only logged.
     */
    public static void noticSystem(String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(path)));
            MyApp.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the bitmap to the given width, keeping its aspect ratio.
     */
    public static Bitmap zoomImageDouble(Bitmap bitmap, int width) {
        // Example: width 540 on a 1080×1920 bitmap gives scale 0.5 and a 540×960 result.
        float scale = (float) width / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // filter=true smooths the scaled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Returns the bitmap turned clockwise by the given degrees.
     */
    public static Bitmap rotateBitMap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        // Example: 90 degrees turns a 1080×1920 bitmap into 1920×1080.
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
