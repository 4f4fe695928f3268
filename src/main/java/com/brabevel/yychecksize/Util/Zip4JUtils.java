/*
 * Moves mark projects in and out of files, and zips or unzips files with progress reporting.
 * Export turns a MarkBean into JSON and reads its source and result images as Base64 PNG. It wraps
 * those three strings in a ProSaveBean and writes that JSON to a .mrss file; import reverses this,
 * writes the images under the app's files dir and adds the bean to the database. For zipping and
 * unzipping, zip4j does the work while a second thread polls its ProgressMonitor every 50 ms and
 * drives an OnZipListener, and an AtomicBoolean stops that thread when the operation throws.
 */
package com.brabevel.yychecksize.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.brabevel.yychecksize.AD.MyApp;
import com.brabevel.yychecksize.AD.OnBasicListener;
import com.brabevel.yychecksize.Bean.AllSaveBean;
import com.brabevel.yychecksize.Bean.ProSaveBean;
import com.brabevel.yychecksize.Bean.SQL.MarkBean;
import com.brabevel.yychecksize.Bean.SQL.MarkBeanSqlUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.progress.ProgressMonitor;

public class Zip4JUtils {
    private static final Zip4JUtils ourInstance = new Zip4JUtils();

    public static Zip4JUtils getInstance() {
        return ourInstance;
    }

    private static final String TAG = "Zip4JUtils";

    private Zip4JUtils() {
    }


    /**
     * Returns at once. The listener gets progress, completion or an error later on the polling
     * thread, or an error right away on the caller's thread when the zip cannot be opened or is
     * invalid.
     */
    public void unZipFile(final String zipPath, final String destPath, final OnZipListener listener) {
        // Set when the extraction failed before it ran: the progress thread then stops.
        final AtomicBoolean failed = new AtomicBoolean();
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            if (!zipFile.isValidZipFile()) {
                if (listener != null)
                    listener.error("无效压缩包");
                return;
            }

            ProgressMonitor progressMonitor = zipFile.getProgressMonitor();
            // The poller starts before extraction so it can report 0 first; once the monitor
            // reaches 100 it reports 100 and then completed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (listener != null)
                            listener.progress(0);
                        int progress = 0;
                        do {
                            // Sleeping before each read means a failure flagged by the outer catch
                            // is seen within one tick, so no completed follows the error.
                            Thread.sleep(50);
                            if (failed.get())
                                return;
                            // A failure while extracting ends the task below 100: report it.
                            if (progressMonitor.getResult() == ProgressMonitor.Result.ERROR)
                                throw progressMonitor.getException();
                            progress = progressMonitor.getPercentDone();
                            if (listener != null)
                                listener.progress(progress);
                        } while (progress < 100);
                        if (listener != null)
                            listener.progress(100);
                        if (listener != null)
                            listener.completed();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.error(e.getMessage());
                    }


                }
            }).start();
            // With zip4j running in its own thread, extractAll returns immediately and the monitor
            // is the only view of the outcome, which is why the loop checks for ERROR.
            zipFile.setRunInThread(true);

            zipFile.extractAll(destPath);

        } catch (Exception e) {
            // Setting failed stops the poller, so the listener gets this error and not a later
            // completed.
            e.printStackTrace();
            failed.set(true);
            if (listener != null)
                listener.error(e.getMessage());
        }

    }

    /**
     * Reads UTF-8 line by line and ends each line with \n, so \r\n becomes \n and a final newline
     * is added even if the file had none. A missing or unreadable file prints the stack trace and
     * yields whatever was read so far, often an empty string.
     */
    public static String getFileContent(String filePathAndName) {
        String fileContent = "";
        File f = new File(filePathAndName);
        try {   //文件流
            InputStream inputStream = new FileInputStream(f);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);

            String line;
            while ((line = reader.readLine()) != null) {
                fileContent += line + "\n";
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileContent;
    }

    /**
     * Appends .mrss, creates missing parent directories and overwrites any existing file using the
     * platform default charset. It returns the absolute path, or an empty string on any failure,
     * which is how exportFile detects a failed save.
     */
    public static String saveFile(String path, String fileName, String content) {
        try {
            String filePathAndName = path + "/" + fileName + ".mrss";
            LogUtil.d(TAG, "saveFile: " + filePathAndName);
            File file = new File(filePathAndName);
            if (!file.exists()) {
                (new File(file.getParent())).mkdirs();
                file.createNewFile();
            }

            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(content.getBytes());
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect, and Base64.DEFAULT's line breaks are
     * accepted by stringToBitMap. A null bitmap throws inside the try and yields an empty string.
     */
    public static String bitmapToString(Bitmap bitmap) {
        try {
            String string = null;
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
            byte[] bytes = bStream.toByteArray();
            string = Base64.encodeToString(bytes, Base64.DEFAULT);
            bStream.close();
            return string;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Bad Base64, and bytes that BitmapFactory cannot decode, both yield null, which importers
     * treat as no image.
     */
    public static Bitmap stringToBitMap(String string) {
        try {
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            return bitmap;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * An image file that is missing or undecodable is stored as an empty string, so the export
     * still succeeds without it. The listener gets true with the saved path, or false with a
     * message.
     */
    public void exportFile(String path, String fileName, MarkBean markBean, OnBasicListener listener) {
        try {
            String json = JSON.toJSONString(markBean);
            String imgSrcPath = markBean.getImgSrcPath();
            String imgResultPath = markBean.getImgResultPath();
            Bitmap bitmapSrc = BitmapFactory.decodeFile(imgSrcPath);
            Bitmap bitmapResult = BitmapFactory.decodeFile(imgResultPath);
            String imgSrcBitmapString = bitmapToString(bitmapSrc);
            String imgResultBitmapString = bitmapToString(bitmapResult);

            ProSaveBean proSaveBean = new ProSaveBean(json, imgSrcBitmapString, imgResultBitmapString);

            String saveContent = JSON.toJSONString(proSaveBean);

            String file = saveFile(path, fileName, saveContent);
            if (TextUtils.isEmpty(file)) {
                if (listener != null)
                    listener.result(false, "保存文件失败");
            } else {
                if (listener != null)
                    listener.result(true, file);
            }
        } catch (Exception e) {
            if (listener != null)
                listener.result(false, e.getMessage());
        }
    }


    /**
     * Where an imported image is written: the path the project names when it lies in the app's
     * files dir, else a file of that name there, so that a project file writes nowhere else.
     */
    private static File importedImage(String path) throws IOException {
        File file = new File(path);
        File dir = MyApp.getContext().getFilesDir();
        // Canonical paths resolve .. and symbolic links before the prefix test, and the trailing
        // separator keeps a sibling such as files2 from matching files. For example, <files
        // dir>/../shared_prefs/x.png lies outside and becomes <files dir>/x.png.
        return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator) ? file : new File(dir, file.getName());
    }

    /**
     * 导入
     *
     * @param filePathAndName
     */
    public void importFile(String filePathAndName, OnBasicListener listener) {
        // Runs on the caller's thread. Any failure ends in result(false, message) with nothing
        // added to the database, though images written before the failure stay on disk.
        try {
            String fileContent = getFileContent(filePathAndName);
            //封装json
            ProSaveBean proSaveBean = JSON.parseObject(fileContent, ProSaveBean.class);
            //获取数据
            String markBeanJson = proSaveBean.getToJson();
            //转bean
            MarkBean markBean = JSON.parseObject(markBeanJson, MarkBean.class);
            //获取图片path
            String bitmapSrcString = proSaveBean.getImgSrcBitmapString();
            //转bitmap
            Bitmap bitmapSrc = stringToBitMap(bitmapSrcString);
            //保存
            if (bitmapSrc != null) {
                // The path is rewritten before saving so the database row names the file actually
                // written.
                File fileSrc = importedImage(markBean.getImgSrcPath());
                markBean.setImgSrcPath(fileSrc.getPath());
                ImgUtil.saveBitmpToFile(bitmapSrc, fileSrc);
            }

            String bitmapResultString = proSaveBean.getImgResultBitmapString();
            Bitmap bitmapResult = stringToBitMap(bitmapResultString);
            if (bitmapResult != null) {
                File fileResult = importedImage(markBean.getImgResultPath());
                markBean.setImgResultPath(fileResult.getPath());
                ImgUtil.saveBitmpToFile(bitmapResult, fileResult);
            }
            // When an image string yields no bitmap, that path stays as the project file gave it.
            MarkBeanSqlUtil.getInstance().add(markBean);
            if (listener != null)
                listener.result(true, "");
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.result(false, e.getMessage());
        }
    }

    /**
     * Runs on BackgroundExecutor, so it returns at once and every callback comes from a background
     * thread. Each addFile blocks this task while the poller samples the monitor, and a throw sets
     * failed to stop the poller at its next tick.
     */
    public void zipFile(final String zipPath, final OnZipListener listener, final File... imgFile) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Set when adding a file failed: the progress thread then stops.
                final AtomicBoolean failed = new AtomicBoolean();
                try {
                    ZipFile zipFile = new ZipFile(zipPath);
                    ProgressMonitor progressMonitor = zipFile.getProgressMonitor();

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (listener != null)
                                    listener.progress(0);
                                int progress = 0;
                                do {
                                    Thread.sleep(50);
                                    if (failed.get())
                                        return;
                                    progress = progressMonitor.getPercentDone();
                                    LogUtil.d(TAG, "progress333: " + progress);
                                    if (listener != null)
                                        listener.progress(progress);
                                } while (progress < 100);
                                if (listener != null)
                                    listener.progress(100);
                                if (listener != null)
                                    listener.completed();
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (listener != null)
                                    listener.error(e.getMessage());
                            }
                        }
                    }).start();
                    for (File file : imgFile) {
                        zipFile.addFile(new File(file.getAbsolutePath()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failed.set(true);
                    if (listener != null)
                        listener.error(e.getMessage());
                }
            }
        });
    }

    /**
     * Gets percentages while work runs, then completed after a final 100, or error with a message
     * that may be null.
     */
    public interface OnZipListener {
        void completed();

        void progress(int progress);

        void error(String error);
    }
    /**
     * The outer JSON holds a list of ProSaveBean strings, each imported like importFile. A failing
     * entry is skipped silently and the rest continue, so true is reported even if some were
     * dropped. Only a failure on the outer file, including a null list, gives false.
     */
    public void importFileOfAll(String filePathAndName, OnBasicListener listener) {
        try {
            String fileContent = getFileContent(filePathAndName);
            AllSaveBean allSaveBean = JSON.parseObject(fileContent, AllSaveBean.class);
            List<String> list = allSaveBean.getList();
            for (String json : list) {
                try {
                    //封装json
                    ProSaveBean proSaveBean = JSON.parseObject(json, ProSaveBean.class);
                    //获取数据
                    String markBeanJson = proSaveBean.getToJson();
                    //转bean
                    MarkBean markBean = JSON.parseObject(markBeanJson, MarkBean.class);
                    //获取图片path
                    String bitmapSrcString = proSaveBean.getImgSrcBitmapString();
                    //转bitmap
                    Bitmap bitmapSrc = stringToBitMap(bitmapSrcString);
                    //保存
                    if (bitmapSrc != null) {
                        File fileSrc = importedImage(markBean.getImgSrcPath());
                        markBean.setImgSrcPath(fileSrc.getPath());
                        ImgUtil.saveBitmpToFile(bitmapSrc, fileSrc);
                    }

                    String bitmapResultString = proSaveBean.getImgResultBitmapString();
                    Bitmap bitmapResult = stringToBitMap(bitmapResultString);
                    if (bitmapResult != null) {
                        File fileResult = importedImage(markBean.getImgResultPath());
                        markBean.setImgResultPath(fileResult.getPath());
                        ImgUtil.saveBitmpToFile(bitmapResult, fileResult);
                    }
                    MarkBeanSqlUtil.getInstance().add(markBean);
                } catch (Exception e) {
                }

            }
            if (listener != null)
                listener.result(true, "");
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.result(false, e.getMessage());
        }
    }
}
