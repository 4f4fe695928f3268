/*
 * Hosts a markup screen where the user draws either on a background bitmap scaled to the screen
 * width or on a blank page of a given size, then hands the result back. onCreate wires the views,
 * reads stroke width and colour from the drawing view, loads the bitmap or page size from the
 * static fields and extras that YYMarkViewSDK fills, and restores the drawing mode stored through
 * DrawUtils. Toolbar clicks go through onClick to undo, redo, clear, zoom reset, colour picking, a
 * help sheet and a mode-grid sheet. The mode grid and setModelMethod share mDrawEnumNow and store
 * the choice through DrawUtils. Close and save both report to YYMarkViewSDK.mOnMarkListener and
 * finish the activity.
 */
package com.brabevel.yymarkviewlibrary.SDK;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brabevel.yycolorpickerlibrary.Core.YYColorPickerSDK;
import com.brabevel.yymarkviewlibrary.Core.DrawUtils;
import com.brabevel.yymarkviewlibrary.Core.Enum.DrawEnum;
import com.brabevel.yymarkviewlibrary.Core.MyDrawViewPlus;
import com.brabevel.yymarkviewlibrary.Core.MyZoomLayout;
import com.brabevel.yymarkviewlibrary.R;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class YYActivityMarkPlus extends AppCompatActivity implements View.OnClickListener {
    private MyDrawViewPlus mIdMyView;
    private ImageView mIdUndo;
    private ImageView mIdRedo;
    private ImageView mIdClear;
    private MyZoomLayout mIdZoomLayout;
    private ImageView mIdScale;
    private LinearLayout mMarkMain;
    private ImageView mImgModel;
    private ImageView mIdClose;
    private ImageView mIdSave;
    private ImageView mIdHelp;
    private SeekBar mIdSeekbar;
    private ImageView mIdColor;
    //画笔状态
    private DrawEnum mDrawEnumNow = DrawEnum.Path;
    //弹出窗口数据
    private DrawEnum[] mValues;
    /**
     * Kept as a field so ModelAdapter's click handler can dismiss the sheet that showModelDialog
     * opened.
     */
    private BottomSheetDialog mDialog;
    /**
     * Modes shown in the grid: every DrawEnum value except TextSign, rebuilt each time the sheet
     * opens.
     */
    private List<DrawEnum> mDrawList;
    /**
     * Current pen colour; it seeds the colour picker and tints the colour button.
     */
    private int mColor;
    /**
     * Read once in init; neither seekbar writes to it, so the mode sheet's seekbar starts at this
     * first value.
     */
    private int mStrokeWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._yy_activity_mark_plus);
        // initView must run first because init and the branches below use the views it looks up.
        initView();
        init();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int wth = dm.widthPixels; //可显示宽

        // A bitmap set by YYMarkViewSDK.startMarkByBitmapPlus selects image mode; null selects a
        // blank page.
        if (YYMarkViewSDK.mBitmap != null) {

// 压缩img
            YYMarkViewSDK.mBitmap = zoomImgWidth(YYMarkViewSDK.mBitmap, wth);
            mIdMyView.setBgBitmap(YYMarkViewSDK.mBitmap);
            mMarkMain.setBackgroundColor(Color.WHITE);
        } else {
            // The keys are the ones YYMarkViewSDK.startMarkByEmpty writes, "widht" included. 500 is
            // used when the extra is absent.
            int w = getIntent().getIntExtra("widht", 500);
            int h = getIntent().getIntExtra("height", 500);

            mIdMyView.setPageSize(w, h);
            mMarkMain.setBackgroundColor(Color.GRAY);
            mIdMyView.setBackgroundColor(Color.WHITE);

        }


        // Runs last so the mode is applied after the background or page size is in place.
        normalModel();
    }

    /**
     * Scales by newWidth / width on both axes, which keeps the aspect ratio. For example, a
     * 2000x1000 bitmap with newWidth 1080 gets a scale of 0.54 and becomes 1080x540. A bitmap
     * narrower than newWidth is scaled up in the same way.
     */
    public static Bitmap zoomImgWidth(Bitmap bgimage, int newWidth) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = newWidth / width;

        matrix.postScale(scaleWidth, scaleWidth);
        // 创建新的图片
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);

        return bitmap;
    }

    private void init() {
        // The drawing view gets the zoom layout that wraps it, so both act on one zoom state.
        mIdMyView.setZoomLayout(mIdZoomLayout);
        // Stroke width and colour are read back from the view before the seekbar listener is
        // attached, so setting the initial progress writes nothing back.
        mStrokeWidth = mIdMyView.getStrokeWidth(this);
        mColor = mIdMyView.getColor(this);
        mIdColor.setColorFilter(mColor);
        mIdSeekbar.setProgress(mStrokeWidth);
        // Each progress change, from the user or not, goes straight to the view as the new stroke
        // width.
        mIdSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mIdMyView.setStrokeWidth(YYActivityMarkPlus.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Looks up every toolbar view and routes its clicks to this activity's onClick.
     */
    private void initView() {
        mIdUndo = findViewById(R.id.id_undo);
        mIdRedo = findViewById(R.id.id_redo);
        mIdMyView = findViewById(R.id.id_my_view);

        //放大缩小
        mIdZoomLayout = findViewById(R.id.id_zoom_layout);
        mIdScale = findViewById(R.id.id_scale);
        mIdClear = findViewById(R.id.id_clear);

        mMarkMain = findViewById(R.id.mark_main);
        //模块选择
        mImgModel = findViewById(R.id.img_model);
        mIdScale.setOnClickListener(this);
        mImgModel.setOnClickListener(this);
        mIdUndo.setOnClickListener(this);
        mIdRedo.setOnClickListener(this);
        mIdClear.setOnClickListener(this);

        mIdClose = findViewById(R.id.id_close);
        mIdSave = findViewById(R.id.id_save);
        mIdHelp = findViewById(R.id.id_help);
        mIdSeekbar = findViewById(R.id.id_seekbar);
        mIdColor = findViewById(R.id.id_color);

        mIdHelp.setOnClickListener(this);
        mIdColor.setOnClickListener(this);
        mIdClose.setOnClickListener(this);
        mIdSave.setOnClickListener(this);
    }

    //底部模块切换
    private void normalModel() {
        // Uses the mode stored by DrawUtils, which YYMarkViewSDK sets before launching; the grid
        // highlights it through mDrawEnumNow.
        DrawEnum drawEnum = DrawUtils.getModel(this);
        mDrawEnumNow = drawEnum;
        mImgModel.setImageResource(drawEnum.getImg());
        //模块切换
        if (drawEnum.equals(DrawEnum.Text)) {
            // Text mode needs a string as well as the mode, so the restored Text mode is given the
            // fixed text "123".
            mIdMyView.setModel(drawEnum, "123");
        } else {
            mIdMyView.setModel(drawEnum);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_undo) {
            mIdMyView.undo();
        } else if (id == R.id.id_redo) {
            mIdMyView.redo();
        } else if (id == R.id.id_scale) {
            resetCanvasSize();
        } else if (id == R.id.id_clear) {
            // The static counter in DrawUtils is zeroed together with clearing the view's drawing.
            DrawUtils.num = 0;
            mIdMyView.clear();
        } else if (id == R.id.img_model) {
            showModelDialog();
        } else if (id == R.id.id_help) {
            showHelpDialog();
        } else if (id == R.id.id_color) {
            setColor();
        } else if (id == R.id.id_close) {
            // Closing reports save=false with a null bitmap, but still passes the view's current
            // data list.
            if (YYMarkViewSDK.mOnMarkListener != null) {
                YYMarkViewSDK.mOnMarkListener.result(false, null, mIdMyView.getDataBeanList());
            }
            finish();
        } else if (id == R.id.id_save) {
            //生成图片-保存-
            Bitmap bitmap = mIdMyView.getBitmap();
            if (YYMarkViewSDK.mOnMarkListener != null) {
                YYMarkViewSDK.mOnMarkListener.result(true, bitmap, mIdMyView.getDataBeanList());
            }
            finish();
        }
    }

    private void setColor() {
        // The picker opens at the current colour. Its result updates the view, the stored field
        // and the button tint, so all three stay in step.
        YYColorPickerSDK.getInstance().choseColor(this, mColor, true, new YYColorPickerSDK.OnColorListener() {
            @Override
            public void result(int color, String iconPath) {
                mIdMyView.setColor(YYActivityMarkPlus.this, color);
                mColor = color;
                mIdColor.setColorFilter(mColor);
            }
        });

    }


    /**
     * 底部模块切换-OnSelect
     */
    private void setModel(View view) {
        // Builds parallel name and icon-id arrays in enum order, so a popup position maps straight
        // back to mValues[position].
        mValues = DrawEnum.values();
        List<String> names = new ArrayList<>();
        List<Integer> images = new ArrayList<>();
        for (DrawEnum drawEnum : mValues) {
            names.add(drawEnum.getName());
            images.add(drawEnum.getImg());
        }

        String[] nameString = names.toArray(new String[names.size()]);
        Integer[] imgInteger = images.toArray(new Integer[names.size()]);
        // The icon ids are unboxed one by one into an int[] for showPopup.
        int[] img = new int[imgInteger.length];
        for (int i = 0; i < imgInteger.length; i++) {
            img[i] = imgInteger[i];
        }

        YYSDK.getInstance().showPopup(this, nameString, img, view, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                DrawEnum drawEnum = mValues[position];
                setModelMethod(drawEnum);
            }
        });

    }

    /**
     * 模块切换-设置
     */
    private void setModelMethod(final DrawEnum drawEnum) {
        // The mode is stored when the view takes it, so a text dialog dismissed without
        // confirming keeps the old mode stored.
        //模块切换

        if (drawEnum.equals(DrawEnum.Text)) {

            // Text mode first asks for the text; the mode is applied only inside onConfirm, once
            // text exists.
            YYSDK.getInstance().showEdit(this, "输入文字", "请输入", "", new OnInputConfirmListener() {
                @Override
                public void onConfirm(String text) {
                    DrawUtils.setModel(YYActivityMarkPlus.this, drawEnum);
                    mImgModel.setImageResource(drawEnum.getImg());
                    mIdMyView.setModel(drawEnum, text);
                }
            });
        } else {
            DrawUtils.setModel(this, drawEnum);
            mImgModel.setImageResource(drawEnum.getImg());
            mIdMyView.setModel(drawEnum);
        }
    }

    /**
     * 通知相册
     */
    public void noticSystem(String filePath) {
        // The outer catch keeps any failure from escaping; the inner one lets the scan broadcast
        // still go out when the gallery insert throws.
        try {
            File file = new File(filePath);
            ContentResolver contentResolver = this.getContentResolver();
            try {
                MediaStore.Images.Media.insertImage(contentResolver, file.getAbsolutePath(), file.getName(), null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // 最后通知图库更新
            Uri uri = Uri.fromFile(new File(filePath));
            // From Android N on, the scan intent carries a content URI from FileProvider under the
            // authority "<package>.fileprovider" instead of a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                        this,
                        this.getPackageName() + ".fileprovider",
                        new File(filePath));
            }
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 创建文件名
     */
    public String createID() {
        // Produces a 14-digit timestamp such as year, month, day, hour, minute and second run
        // together; two calls within one second return the same id.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 文件存储
     */
    public String saveBitmpToAPPFile(Bitmap bitmap, String fileName) {
        // Encodes the bitmap as PNG in memory, writes it as fileName.png in the app's internal
        // files directory, overwriting any existing file, and returns its absolute path, or an
        // empty string when any step throws.
        try {
            //先把要写入的图片进行压缩
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            //再把压缩后的图片转换成字节流
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            File file = new File(getFilesDir(), fileName + ".png");
            if (!file.exists()) {
                File file1 = new File(file.getParent());
                file1.mkdirs();
                file.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // The PNG bytes are copied through a second buffer 10 bytes at a time before the
                // single write to the file.
                byte[] buffer = new byte[10];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int read;
                while ((read = is.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                fos.write(out.toByteArray());
                out.close();
                is.close();
                fos.flush();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 帮助界面
     */
    private void showHelpDialog() {
        // The dialog is local, so the back button's listener captures it directly; no field holds
        // it.
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.sheet_style);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        final View contentView = layoutInflater.inflate(R.layout._yy_help_dialog, null);
        ImageView iback = contentView.findViewById(R.id.id_back);

        iback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A transparent window background lets the inflated layout's own background show as the
        // sheet's shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * 画布复原
     */
    private void resetCanvasSize() {
        Log.d("TAG", "onDoubleTap001");
        // Scanning is turned on before the zoom is reset to its default scale.
        mIdZoomLayout.setEnableScan(true);
        mIdZoomLayout.resetZoom();
    }

    /**
     * 底部模块切换-dialog
     */
    private void showModelDialog() {
        // A new sheet and adapter are built on each open, so the grid always reflects the current
        // mDrawEnumNow.
        mDialog = new BottomSheetDialog(this, R.style.sheet_style);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        final View contentView = layoutInflater.inflate(R.layout._yy_model_dialog, null);
        ImageView iback = contentView.findViewById(R.id.id_back);
        SeekBar ddSeekbar = contentView.findViewById(R.id.dd_seekbar);
        GridView idGridview = contentView.findViewById(R.id.id_gridview);

        mDrawList = new ArrayList<>();
        for (DrawEnum drawEnum : DrawEnum.values()) {
            if (!drawEnum.equals(DrawEnum.TextSign)) {
                mDrawList.add(drawEnum);
            }
        }

        idGridview.setAdapter(new ModelAdapter());


        // Its changes go to the drawing view only; the toolbar seekbar does not move with it.
        ddSeekbar.setProgress(mStrokeWidth);
        ddSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mIdMyView.setStrokeWidth(YYActivityMarkPlus.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        iback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(contentView);
        mDialog.show();
    }

    /**
     * Grid adapter over mDrawList; getItem and getItemId are not used to resolve clicks, since
     * each cell captures its own mode.
     */
    private class ModelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDrawList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new cell and ignores convertView, so no recycled view carries
            // an old highlight or listener.
            final View view = View.inflate(YYActivityMarkPlus.this, R.layout.item_model, null);
            ImageView ivImg = view.findViewById(R.id.iv_img);
            TextView tvTitle = view.findViewById(R.id.tv_title);

            final DrawEnum drawEnum = mDrawList.get(position);
            ivImg.setImageResource(drawEnum.getImg());

            // mDrawEnumNow is the mode restored in normalModel, then the one chosen in this grid.
            if (mDrawEnumNow.equals(drawEnum)) {
                view.setBackgroundResource(R.drawable._mark_bar_5dp);
            } else {
                view.setBackgroundResource(R.drawable._mark_bar_0dp);
            }

            tvTitle.setText(drawEnum.getName());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mDrawEnumNow changes here even when Text is chosen and its input dialog is
                    // then dismissed, so the grid highlight can differ from the stored mode.
                    mDrawEnumNow = drawEnum;
                    setModelMethod(mDrawEnumNow);
                    notifyDataSetChanged();
                    mDialog.dismiss();
                }
            });

            return view;
        }
    }
}
