/*
 * Opens a drawing screen over a picture from YYMarkViewSDK.mBitmap, scaled to the screen width, or
 * over a blank white page sized from intent extras. onCreate wires the views, reads the stroke
 * width and colour from MyDrawViewPlus, and restores the last mode through DrawUtils. Every
 * toolbar tap goes through onClick, which drives the draw view, the zoom layout, the bottom sheets
 * and the colour picker. Close and save report to YYMarkViewSDK.mOnMarkListener and then finish.
 * The mode grid reads the shared field mDrawEnumNow to highlight the current mode.
 */
package com.brabevel.yymarkviewlibrary.SDK;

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

public class YYActivityMark extends AppCompatActivity implements View.OnClickListener {
  private MyDrawViewPlus mIdMyView;
  private ImageView mIdClose;
  private ImageView mIdSave;
  private ImageView mIdUndo;
  private ImageView mIdRedo;
  private ImageView mIdScale;
  private ImageView mIdClear;
  private ImageView mImgModel;
  private ImageView mIdHelp;
  private MyZoomLayout mIdZoomLayout;
  private SeekBar mIdSeekbar;
  private BottomSheetDialog mDialog;
  private ImageView mIdColor;
  private LinearLayout mMarkMain;
  private int mColor;
  /**
   * Holds the mode shown as current in the grid; normalModel() replaces this default during
   * onCreate.
   */
  private DrawEnum mDrawEnumNow=DrawEnum.TextSign;
  /**
   * Filled by setModel() just before its popup opens, so a popup position indexes the same enum
   * order.
   */
  private DrawEnum[] mValues;
  /**
   * Must be assigned before the ModelAdapter is attached, because getCount() reads its length.
   */
  private DrawEnum[] mDrawEnums;
  /**
   * Read once in init(); both seek-bar listeners write widths to the view and not to this field.
   */
  private int mStrokeWidth;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout._yy_activity_mark);
    // initView() must run first, since init() and normalModel() dereference the view fields it
    // fills.
    initView();
    init();

    DisplayMetrics dm = getResources().getDisplayMetrics();
    int w_screen = dm.widthPixels;
    // The static bitmap is replaced by its scaled copy, so later readers of YYMarkViewSDK.mBitmap
    // see the screen-width version.
    if (YYMarkViewSDK.mBitmap != null) {
      YYMarkViewSDK.mBitmap = zoomImgWidth(YYMarkViewSDK.mBitmap, w_screen);
      mIdMyView.setBgBitmap(YYMarkViewSDK.mBitmap);
      mMarkMain.setBackgroundColor(Color.WHITE);
    } else {
      // Both extras fall back to 500 pixels when the caller did not put them.
      int width = getIntent().getIntExtra("widht", 500);
      int height = getIntent().getIntExtra("height", 500);
      mIdMyView.setPageSize(width, height);
      mMarkMain.setBackgroundColor(Color.GRAY);
      mIdMyView.setBackgroundColor(Color.WHITE);
    }

    normalModel();
  }

  /**
   * 按指定宽度值，整体等比缩放图片
   */
  public static Bitmap zoomImgWidth(Bitmap bitmap, int screenWidth) {
    float bitMapWidth = bitmap.getWidth();// 原始图片宽度
    float bitMapHeight = bitmap.getHeight();// 原始图片高度

    Bitmap newBitmap;
    // 缩放图片的尺寸
    float scaleWidth = screenWidth / bitMapWidth;
    float scaleHeight = scaleWidth;

    // 产生reSize后的Bitmap对象
    Matrix matrix = new Matrix();
    matrix.postScale(scaleWidth, scaleHeight);

    // Passing true enables bilinear filtering, which smooths the resampled pixels; the source
    // region is the whole bitmap.
    newBitmap =
        Bitmap.createBitmap(bitmap, 0, 0, (int) bitMapWidth, (int) bitMapHeight, matrix, true);
    return newBitmap;
  }

  private void init() {

    mIdMyView.setZoomLayout(mIdZoomLayout);
    // Both values come from the draw view with this context, so the toolbar starts with whatever
    // the view reports.
    mStrokeWidth = mIdMyView.getStrokeWidth(this);
    mColor = mIdMyView.getColor(this);
    mIdColor.setColorFilter(mColor);
    // Progress is set before the listener is attached, so this initial value is not written back
    // to the view.
    mIdSeekbar.setProgress(mStrokeWidth);
    mIdSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mIdMyView.setStrokeWidth(YYActivityMark.this, progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }

  private void initView() {
    mIdUndo = (ImageView) findViewById(R.id.id_undo);
    mIdRedo = (ImageView) findViewById(R.id.id_redo);
    mIdMyView = (MyDrawViewPlus) findViewById(R.id.id_my_view);
    mIdZoomLayout = (MyZoomLayout) findViewById(R.id.id_zoom_layout);
    mIdScale = (ImageView) findViewById(R.id.id_scale);
    mIdClear = (ImageView) findViewById(R.id.id_clear);
    mMarkMain = (LinearLayout) findViewById(R.id.mark_main);
    mImgModel = (ImageView) findViewById(R.id.img_model);
    mIdScale.setOnClickListener(this);
    mImgModel.setOnClickListener(this);
    mIdUndo.setOnClickListener(this);
    mIdRedo.setOnClickListener(this);
    mIdClear.setOnClickListener(this);
    mIdClose = (ImageView) findViewById(R.id.id_close);
    mIdSave = (ImageView) findViewById(R.id.id_save);
    mIdHelp = (ImageView) findViewById(R.id.id_help);
    mIdSeekbar = (SeekBar) findViewById(R.id.id_seekbar);
    mIdColor = (ImageView) findViewById(R.id.id_color);
    mIdHelp.setOnClickListener(this);
    mIdColor.setOnClickListener(this);
    mIdClose.setOnClickListener(this);
    mIdSave.setOnClickListener(this);
  }

  private void normalModel() {
    //选最近使用
    DrawEnum drawEnum = DrawUtils.getModel(this);
    mDrawEnumNow = drawEnum;
    mImgModel.setImageResource(drawEnum.getImg());
    // Text mode needs a string; a restored Text mode gets the literal "123" instead of prompting
    // the user.
    if (drawEnum.equals(DrawEnum.Text)) {
      mIdMyView.setModel(drawEnum, "123");
    } else {
      mIdMyView.setModel(drawEnum);
    }
  }

  @Override
  public void onClick(View v) {
    int i = v.getId();
    if (i == R.id.id_undo) {
      mIdMyView.undo();
    } else if (i == R.id.id_redo) {
      mIdMyView.redo();
    } else if (i == R.id.id_scale) {
      resetCanvasSize();
    } else if (i == R.id.id_clear) {
      // The shared DrawUtils.num counter is reset to zero along with clearing the view's content.
      DrawUtils.num = 0;
      mIdMyView.clear();
    } else if (i == R.id.img_model) {
      showModelDialog();
    } else if (i == R.id.id_help) {
      showHelpDialog();
    } else if (i == R.id.id_color) {
      setColor();
    } else if (i == R.id.id_close) {
      // Closing still hands over the view's data list, but reports false and a null bitmap;
      // finish() runs whether or not a listener is set.
      if (YYMarkViewSDK.mOnMarkListener != null) {
        YYMarkViewSDK.mOnMarkListener.result(false, null, mIdMyView.getDataBeanList());
      }
      finish();
    } else if (i == R.id.id_save) {
      // Save renders the view's current content and reports true with that bitmap before
      // finishing.
      Bitmap bitmap = mIdMyView.getBitmap();
      if (YYMarkViewSDK.mOnMarkListener != null) {
        YYMarkViewSDK.mOnMarkListener.result(true, bitmap, mIdMyView.getDataBeanList());
      }
      finish();
    }
  }

  private void setColor() {
    // The current colour is passed in as the picker's starting value; the callback updates the
    // view, the field and the icon tint together, so the next pick opens on the new colour.
    YYColorPickerSDK.getInstance().choseColor(this, mColor, true, new YYColorPickerSDK.OnColorListener() {
      @Override
      public void result(int color, String colorStr) {
        mIdMyView.setColor(YYActivityMark.this,color);
        mColor=color;
        mIdColor.setColorFilter(color);
      }
    });
  }

  private void setModel(View view) {
    // Names and icons are collected in enum order, giving parallel arrays whose indexes match
    // mValues.
    mValues = DrawEnum.values();
    List<String> mods = new ArrayList<>();
    List<Integer> imgs = new ArrayList<>();
    for (DrawEnum value : mValues) {
      mods.add(value.getName());
      imgs.add(value.getImg());
    }
    String[] modArray = mods.toArray(new String[mods.size()]);
    Integer[] imgArray = imgs.toArray(new Integer[mods.size()]);

    // Unboxed by hand because showPopup takes an int array.
    int[] imgsInts = new int[imgArray.length];
    for (int i = 0; i < imgArray.length; i++) {
      imgsInts[i] = imgArray[i];
    }

    YYSDK.getInstance().showPopup(this, modArray, imgsInts, view, new OnSelectListener() {
      @Override
      public void onSelect(int position, String text) {
        DrawEnum drawEnum = mValues[position];
        setModelMethod(drawEnum);
      }
    });
  }

  private void setModelMethod(final DrawEnum drawEnum) {
    // The chosen mode is stored when the view takes it, so a cancelled text dialog keeps the old
    // mode stored, as on the view and icon.
    if (drawEnum.equals(DrawEnum.Text)) {
      YYSDK.getInstance().showEdit(this, "输入文字", "请输入", "", new OnInputConfirmListener() {
        @Override
        public void onConfirm(String text) {
          DrawUtils.setModel(YYActivityMark.this, drawEnum);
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
   * Adds the file to the media store, then broadcasts a scan request for it. A failed insert is
   * caught on its own, so the broadcast is still attempted.
   */
  public void noticSystem(String filePath) {
    try {
      File file = new File(filePath);
      // 把文件插入到系统图库
      try {
        MediaStore.Images.Media.insertImage(getContentResolver(),
            file.getAbsolutePath(), file.getName(), null);
      } catch (Exception e) {
        e.printStackTrace();
      }
      Uri uriForFile = Uri.fromFile(new File(filePath));

      // 7.0以上版本改用FileProvider生成Uri
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // From API 24 a FileProvider content Uri replaces the file Uri; getUriForFile throws when
        // the path is outside the provider's configured roots, and the outer catch absorbs that.
        uriForFile = FileProvider.getUriForFile(YYActivityMark.this, getPackageName() + ".fileprovider", new File(filePath));
      }
      Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriForFile);
      sendBroadcast(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 创建id
   */
  public String createID() {
    // Second-resolution timestamp, e.g. a 14-digit string; two calls within one second return the
    // same ID, so a file saved under it would be overwritten.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    Date date = new Date(System.currentTimeMillis());
    return simpleDateFormat.format(date);
  }

  /**
   * 保存到APP内的文件目录
   */
  public String saveBitmpToAPPFile(Bitmap bitmap, String ID) {
    // Encodes the bitmap as PNG in memory (PNG ignores the quality argument), copies it in 10-byte
    // chunks into a second buffer, and writes that array to <files dir>/<ID>.png. Returns the
    // absolute path, or an empty string if any step throws.
    try {
      //convert image to byte
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
      InputStream is = new ByteArrayInputStream(bos.toByteArray());

      File file = new File(this.getFilesDir(), ID + ".png");
      //切记目录要存在
      if (!file.exists()) {
        // The parent directory is created first because createNewFile() fails when the directory
        // does not exist.
        new File(file.getParent()).mkdirs();
        file.createNewFile();
      }
      // try-with-resources closes the file stream even if the copy throws; closing the byte-array
      // streams has no effect, so they need no such guard.
      try (FileOutputStream fos = new FileOutputStream(file)) {

        byte[] bytes = new byte[10];
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        int read = -1;
        while ((read = is.read(bytes)) != -1) {
          os.write(bytes, 0, read);
        }
        fos.write(os.toByteArray());
        os.close();
        is.close();
        fos.flush();
      }

      return file.getAbsolutePath();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  private void showHelpDialog() {
    final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.sheet_style);
    View view = getLayoutInflater().inflate(R.layout._yy_help_dialog, null);
    ImageView idClose= (ImageView) view.findViewById(R.id.id_back);
    idClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    // A transparent window background leaves only the inflated layout's own background visible on
    // the sheet.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
        android.graphics.Color.TRANSPARENT));
    dialog.setContentView(view);
    dialog.show();
  }

  private void resetCanvasSize() {
    Log.d("TAG", "onDoubleTap001");
    // Scanning is enabled before the zoom is reset, so the layout is back in that state when it
    // returns to its reset zoom.
    mIdZoomLayout.setEnableScan(true);
    mIdZoomLayout.resetZoom();
  }

  private void showModelDialog() {
    // Kept in a field rather than a local so the adapter's item click can dismiss it.
    mDialog = new BottomSheetDialog(YYActivityMark.this, R.style.sheet_style);
    View view = getLayoutInflater().inflate(R.layout._yy_model_dialog, null);
    ImageView idBack = (ImageView) view.findViewById(R.id.id_back);
    SeekBar ddSeekbar = (SeekBar) view.findViewById(R.id.dd_seekbar);
    GridView idGridview = (GridView) view.findViewById(R.id.id_gridview);
    // Assigned before the adapter is created and attached, since the grid asks getCount() for this
    // array's length.
    mDrawEnums = DrawEnum.values();
    ModelAdapter modelAdapter = new ModelAdapter();
    idGridview.setAdapter(modelAdapter);
    // As in init(), progress is set before the listener so the opening value does not rewrite the
    // view's width.
    ddSeekbar.setProgress(mStrokeWidth);
    ddSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mIdMyView.setStrokeWidth(YYActivityMark.this, progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    idBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mDialog.dismiss();
      }
    });

    mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
        android.graphics.Color.TRANSPARENT));
    mDialog.setContentView(view);
    mDialog.show();
  }

  /**
   * Each grid cell renders one DrawEnum from mDrawEnums and handles its own click, so getItem()
   * and getItemId() return placeholders.
   */
  private class ModelAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return mDrawEnums.length;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
      // A fresh cell is inflated on every call instead of reusing the recycled view passed in.
      View inflate = View.inflate(YYActivityMark.this, R.layout.item_model, null);
      ImageView ivImg = (ImageView) inflate.findViewById(R.id.iv_img);
      TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_title);
      final DrawEnum drawEnum = mDrawEnums[i];
      ivImg.setImageResource(drawEnum.getImg());
      // The highlight follows mDrawEnumNow: the mode restored in normalModel(), then the one
      // chosen in this grid.
      if (mDrawEnumNow.equals(drawEnum)) {
        inflate.setBackgroundResource(R.drawable._mark_bar_5dp);
      } else {
        inflate.setBackgroundResource(R.drawable._mark_bar_0dp);
      }
      tvTitle.setText(drawEnum.getName());
      inflate.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The highlight field is updated first so the following notifyDataSetChanged() redraws
          // the grid with the new selection, then the mode is applied and the sheet dismissed.
          mDrawEnumNow = drawEnum;
          setModelMethod(mDrawEnumNow);
          notifyDataSetChanged();
          mDialog.dismiss();
        }
      });
      return inflate;
    }
  }
}
