/*
 * Tests the mark editor screens by starting them through YYMarkViewSDK, the same way the app does,
 * then feeding synthetic touches to the canvas and clicking the bars. Native graphics mode gives
 * real pixels, so saved and redrawn bitmaps can be inspected colour by colour. open() takes the
 * next activity the SDK requested, checks its class and starts it with that intent. The shared
 * listener stores the save flag, the bitmap and the mark list it receives, and tests assert on
 * those fields after a save or a close. drag() and ev() build the touch sequences; ev() puts one
 * pointer in the event for each coordinate pair.
 */
package com.brabevel.yymarkviewlibrary;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brabevel.yychecksize.AppTestBase;
import com.brabevel.yymarkviewlibrary.Core.Bean.DrawDataBean;
import com.brabevel.yymarkviewlibrary.Core.DrawUtils;
import com.brabevel.yymarkviewlibrary.Core.Enum.DrawEnum;
import com.brabevel.yymarkviewlibrary.Core.MyDrawViewPlus;
import com.brabevel.yymarkviewlibrary.SDK.YYActivityMark;
import com.brabevel.yymarkviewlibrary.SDK.YYActivityMarkPlus;
import com.brabevel.yymarkviewlibrary.SDK.YYMarkViewSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mark editor screens (issue 4), opened through YYMarkViewSDK as the app opens them and
 * driven with touches on the canvas and clicks on their bars.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends AppTestBase {
    /**
     * Stays null until the listener runs, so asserting on it before any save or close throws
     * instead of passing.
     */
    private Boolean mSaved;
    private Bitmap mBitmap;
    private List<DrawDataBean> mData;
    private final YYMarkViewSDK.OnMarkListener mListener = (save, bitmap, list) -> {
        mSaved = save;
        mBitmap = bitmap;
        mData = list;
    };

    @Test
    public void blankPageOpensMarkAtTheGivenSize() {
        // The blank page's canvas takes exactly the requested 300 by 200 size.
        View canvas = blankPage().findViewById(R.id.id_my_view);
        assertEquals(300, canvas.getWidth());
        assertEquals(200, canvas.getHeight());
    }

    @Test
    public void imageOpensPlusScaledToTheScreenWidth() {
        Bitmap image = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GREEN);
        Activity a = imagePage(image);
        View canvas = a.findViewById(R.id.id_my_view);
        int w = a.getResources().getDisplayMetrics().widthPixels;
        assertEquals(w, canvas.getWidth());
        // The canvas is the screen width wide, and its height keeps the image's 100:40 ratio; for
        // a width of 1080 that is 432.
        assertEquals(w * 40 / 100, canvas.getHeight());
        click(a, R.id.id_save);
        // w/5 is half of the scaled height (0.4w / 2), so this pixel is the centre of the saved
        // page and must still be the image's green.
        assertEquals(Color.GREEN, mBitmap.getPixel(w / 2, w / 5));
    }

    @Test
    public void aDragAddsOneMarkThatUndoRedoAndClearFollow() {
        Activity a = blankPage();
        MyDrawViewPlus canvas = a.findViewById(R.id.id_my_view);
        // The same list object is checked after each action below, so these checks rely on the
        // canvas updating it in place.
        List<DrawDataBean> marks = canvas.getDataBeanList();
        drag(canvas, 50, 100, 250, 100);
        // The tool reports the new mark on its first move and again on release.
        assertEquals(1, marks.size());
        DrawDataBean mark = marks.get(0);
        // A fresh page starts with the single-ended arrow tool.
        assertEquals(DrawEnum.ArrowOne, mark.getDrawEnum());
        click(a, R.id.id_undo);
        assertTrue(marks.isEmpty());
        click(a, R.id.id_redo);
        // Redo brings back the very object that undo removed.
        assertEquals(Collections.singletonList(mark), marks);
        // A new mark after an undo leaves nothing to redo; so does clear.
        click(a, R.id.id_undo);
        drag(canvas, 50, 150, 250, 150);
        click(a, R.id.id_redo);
        assertEquals(1, marks.size());
        // The list holds only the new mark, not the one that was undone.
        assertFalse(marks.contains(mark));
        click(a, R.id.id_clear);
        click(a, R.id.id_redo);
        // After clear, redo has nothing to restore.
        assertTrue(marks.isEmpty());
    }

    @Test
    public void saveHandsThePageWithItsMarksButNoHandles() {
        // Set before the page opens, so that marks drawn on it are blue.
        DrawUtils.setDrawColor(RuntimeEnvironment.getApplication(), Color.BLUE);
        Activity a = blankPage();
        MyDrawViewPlus canvas = a.findViewById(R.id.id_my_view);
        drag(canvas, 50, 100, 250, 100);
        // A tap selects the mark: on screen it turns red and shows its handles.
        drag(canvas, 150, 100, 150, 100);
        Bitmap shown = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // Drawing the view into a 300 by 200 bitmap captures the on-screen look, including the red
        // selection and its handles.
        canvas.draw(new Canvas(shown));
        assertTrue(reddish(shown) > 0);
        click(a, R.id.id_save);
        assertTrue(mSaved);
        assertEquals(300, mBitmap.getWidth());
        assertEquals(200, mBitmap.getHeight());
        // (150,100) lies on the drawn line and must be blue; (150,20) is background and must be
        // white.
        assertEquals(Color.BLUE, mBitmap.getPixel(150, 100));
        assertEquals(Color.WHITE, mBitmap.getPixel(150, 20));
        // No reddish pixel survives in the saved page, so the selection colour and handles are
        // left out of the save.
        assertEquals(0, reddish(mBitmap));
        assertEquals(1, mData.size());
        // Saving also finishes the editor.
        assertTrue(a.isFinishing());
    }

    @Test
    public void closeHandsFalseAndNoBitmap() {
        Activity a = blankPage();
        drag(a.findViewById(R.id.id_my_view), 50, 100, 250, 100);
        click(a, R.id.id_close);
        assertFalse(mSaved);
        assertNull(mBitmap);
        // Closing still hands over the mark list, with its one mark.
        assertEquals(1, mData.size());
        assertTrue(a.isFinishing());
    }

    @Test
    public void colourAndWidthApplyToTheNextMarkAndAreRemembered() {
        Activity a = blankPage();
        MyDrawViewPlus canvas = a.findViewById(R.id.id_my_view);
        drag(canvas, 20, 20, 120, 20);
        click(a, R.id.id_color);
        Dialog picker = ShadowDialog.getLatestDialog();
        ArrayList<View> swatch = new ArrayList<>();
        // The swatch is found by its content description, not by visible text.
        picker.getWindow().getDecorView().findViewsWithText(swatch, "#2196F3", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        swatch.get(0).performClick();
        idle();
        // Choosing a swatch closes the colour picker.
        assertFalse(picker.isShowing());
        ((SeekBar) a.findViewById(R.id.id_seekbar)).setProgress(20);
        drag(canvas, 20, 80, 120, 80);
        // The first mark keeps the brush it was drawn with (the defaults).
        assertBrush(canvas.getDataBeanList().get(0), Color.RED, 6);
        // The second mark uses the chosen colour, fully opaque, and width 20.
        assertBrush(canvas.getDataBeanList().get(1), 0xFF2196F3, 20);
        click(a, R.id.id_close);

        Activity b = imagePage(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // A new editor of the other kind opens with the width and colour remembered from the last
        // one.
        assertEquals(20, ((SeekBar) b.findViewById(R.id.id_seekbar)).getProgress());
        MyDrawViewPlus next = b.findViewById(R.id.id_my_view);
        drag(next, 20, 20, 120, 20);
        assertBrush(next.getDataBeanList().get(0), 0xFF2196F3, 20);
    }

    @Test
    public void toolDialogSwitchesTheToolAndPlusLeavesOutTextSign() {
        Activity a = imagePage(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        click(a, R.id.img_model);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.id_gridview);
        List<String> names = new ArrayList<>();
        View rect = null;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) item.findViewById(R.id.tv_title)).getText().toString());
            // Keeps the rectangle's grid item, so it can be clicked after all names are collected.
            if (DrawEnum.Rect.getName().equals(names.get(i))) {
                rect = item;
            }
        }
        List<String> expected = new ArrayList<>();
        for (DrawEnum tool : DrawEnum.values()) {
            if (tool != DrawEnum.TextSign) {
                expected.add(tool.getName());
            }
        }
        // The grid lists every tool except the text sign, in enum order.
        assertEquals(expected, names);
        rect.performClick();
        idle();
        // Picking a tool closes the tool dialog.
        assertFalse(dialog.isShowing());
        MyDrawViewPlus canvas = a.findViewById(R.id.id_my_view);
        drag(canvas, 20, 20, 120, 80);
        assertEquals(DrawEnum.Rect, canvas.getDataBeanList().get(0).getDrawEnum());
    }

    @Test
    public void helpDialogOpensAndCloses() {
        Activity a = blankPage();
        click(a, R.id.id_help);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.id_back).performClick();
        idle();
        assertFalse(help.isShowing());
    }

    @Test
    public void twoFingersZoomWithoutMarkingAndTheZoomButtonResets() {
        Activity a = blankPage();
        ViewGroup zoom = a.findViewById(R.id.id_zoom_layout);
        MyDrawViewPlus canvas = a.findViewById(R.id.id_my_view);
        // Coordinates are in the zoom layout, so the canvas offset is added to put the first
        // finger at (60,100) on the canvas.
        float x = canvas.getLeft() + 60, y = canvas.getTop() + 100;
        // Puts pointer index 1 into the action bits, so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        zoom.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x, y));
        // The first finger has begun a mark when the second comes down.
        zoom.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x + 30, y));
        zoom.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | second, x + 30, y, x + 230, y));
        // The finger gap grows from 200 to 240 and then to 280, a spread that should zoom in by
        // about 1.4.
        zoom.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x + 10, y, x + 250, y));
        zoom.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x - 10, y, x + 270, y));
        zoom.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_UP | second, x - 10, y, x + 270, y));
        zoom.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x - 10, y));
        idle();
        assertTrue(canvas.getScaleX() > 1.1f);
        // The mark the first finger had begun is dropped once the second finger comes down.
        assertTrue(canvas.getDataBeanList().isEmpty());
        click(a, R.id.id_scale);
        // The zoom button resets the scale to 1 and both translations to 0.
        assertEquals(1f, canvas.getScaleX(), 0f);
        assertEquals(0f, canvas.getTranslationX(), 0f);
        assertEquals(0f, canvas.getTranslationY(), 0f);
    }

    private Activity blankPage() {
        YYMarkViewSDK.getInstance().startMarkByEmpty(RuntimeEnvironment.getApplication(), 300, 200, mListener);
        return open(YYActivityMark.class);
    }

    private Activity imagePage(Bitmap image) {
        YYMarkViewSDK.getInstance().startMarkByBitmapPlus(RuntimeEnvironment.getApplication(), image, mListener);
        return open(YYActivityMarkPlus.class);
    }

    /** Starts the screen the SDK asked for, with its intent, after checking which one it is. */
    private <T extends Activity> T open(Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        // A missing intent fails on getComponent; a wrong screen fails the class-name check.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    /** Press, two moves and release; to the press point, a tap: press and release. */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x0, y0));
        // When start and end match, the moves are skipped, so the gesture is a tap.
        if (x0 != x1 || y0 != y1) {
            // The first move goes to the midpoint; a drag from (50,100) to (250,100) moves through
            // (150,100).
            v.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2));
            v.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x1, y1));
        }
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x1, y1));
        idle();
    }

    /** A touch event with one finger per (x, y) pair. */
    private static MotionEvent ev(int action, float... xy) {
        // Reads coordinates in pairs; an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indices, so the pointer index bits set in the action name
            // the matching finger.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Down and event times are 0, meta and button state 0, precision 1, and the source is the
        // touchscreen.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static int reddish(Bitmap b) {
        int count = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int p = b.getPixel(x, y);
                // Counts strongly red pixels with little green or blue, the colour a selected mark
                // turns on screen.
                if (Color.red(p) > 150 && Color.green(p) < 100 && Color.blue(p) < 100) {
                    count++;
                }
            }
        }
        return count;
    }

    private static void assertBrush(DrawDataBean mark, int color, float width) {
        assertEquals(color, mark.getColor());
        // The stroke width must match the expected value exactly, with no tolerance.
        assertEquals(width, mark.getStrokeWith(), 0f);
    }
}
