package com.brabevel.yymarkviewlibrary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;

import com.brabevel.yychecksize.AppTestBase;
import com.brabevel.yymarkviewlibrary.Core.Bean.ArcBean;
import com.brabevel.yymarkviewlibrary.Core.Bean.DrawDataBean;
import com.brabevel.yymarkviewlibrary.Core.Bean.PathBean;
import com.brabevel.yymarkviewlibrary.Core.Enum.DrawEnum;
import com.brabevel.yymarkviewlibrary.Core.MyDrawViewPlus;
import com.brabevel.yymarkviewlibrary.SDK.YYActivityMark;
import com.brabevel.yymarkviewlibrary.SDK.YYMarkViewSDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The shape tools (issue 5), each chosen in the editor's tool dialog and used with touches on a
 * 400x400 blank page: a drag draws, a drag on the mark moves it, a drag on a handle reshapes it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeToolsTest extends AppTestBase {
    private YYActivityMark mActivity;
    private MyDrawViewPlus mCanvas;

    @Before
    public void openBlankPage() {
        // No listener is given; these tests read the marks straight from the canvas.
        YYMarkViewSDK.getInstance().startMarkByEmpty(RuntimeEnvironment.getApplication(), 400, 400, null);
        // Starts the editor from the exact intent the SDK asked for.
        mActivity = start(nextStarted());
        mCanvas = mActivity.findViewById(R.id.id_my_view);
    }

    @Test
    public void rectangleLikeToolsDrawABoxMovedByItsInsideAndResizedByACorner() {
        // The drag makes the box (60,60)-(220,180). Moving it by (-20,10) gives (40,70)-(200,190),
        // and dragging the (200,190) corner by (20,10) gives (40,70)-(220,200).
        shape(DrawEnum.Rect, "60,60,220,180", 140, 120, 200, 190, "40,70,220,200");
        shape(DrawEnum.RoundRect, "60,60,220,180", 140, 120, 200, 190, "40,70,220,200");
        // Square boxes take the shorter side, from the corner that stays.
        shape(DrawEnum.Square, "60,60,180,180", 140, 120, 160, 190, "40,70,170,200");
        shape(DrawEnum.Circle, "60,60,180,180", 140, 120, 160, 190, "40,70,170,200");
        // A box moved as a whole stops at the page edge.
        drag(100, 100, -300, 100);
        assertEquals("0,70,130,200", pts(only(DrawEnum.Circle)));
    }

    @Test
    public void lineLikeToolsMoveByTheirBodyAndReshapeByAnEnd() {
        // Dragging the start end (40,70) by (20,10) moves only that end, to (60,80).
        shape(DrawEnum.Line, "60,60,220,180", 140, 120, 40, 70, "60,80,200,190");
        shape(DrawEnum.ArrowOne, "60,60,220,180", 140, 120, 200, 190, "40,70,220,200");
        shape(DrawEnum.ArrowTwo, "60,60,220,180", 140, 120, 40, 70, "60,80,200,190");
    }

    @Test
    public void freePathKeepsTheTrackAndMovesAsAWhole() {
        // The midpoint move splits the track into two segments that meet at (140,120). A hx of -1
        // skips the reshape step.
        shape(DrawEnum.Path, "60,60,140,120,140,120,220,180", 140, 120, -1, -1, null);
        // A press without movement adds nothing.
        drag(300, 300, 300, 300);
        only(DrawEnum.Path);
    }

    @Test
    public void textToolPlacesTheEnteredTextAndMovesIt() {
        tool(DrawEnum.Text);
        answer("标注");
        drag(150, 150, 150, 150);
        DrawDataBean text = only(DrawEnum.Text);
        assertEquals("标注", text.getText());
        // The text box is centred on the tap point.
        assertEquals("150.0,150.0", text.getRectF().centerX() + "," + text.getRectF().centerY());
        drag(150, 150, 130, 160);
        RectF box = only(DrawEnum.Text).getRectF();
        assertEquals("130.0,160.0", box.centerX() + "," + box.centerY());
    }

    @Test
    public void signMovesWhenDraggedAndATapOnItsLabelEditsIt() {
        // The reshape leaves the sign's label end at (200,190), and that is the point tapped next.
        DrawDataBean sign = shape(DrawEnum.TextSign, "60,60,220,180", 140, 120, 40, 70, "60,80,200,190");
        String label = sign.getPathBean().getText();
        drag(200, 190, 200, 190);
        // The input dialog offers the current label as its starting text.
        assertEquals(label, answer("A1"));
        assertEquals("A1", only(DrawEnum.TextSign).getPathBean().getText());
        // Clearing the page numbers the signs from 1 again.
        mActivity.findViewById(R.id.id_clear).performClick();
        drag(60, 60, 220, 180);
        assertEquals("1", only(DrawEnum.TextSign).getPathBean().getText());
    }

    @Test
    public void triangleMovesWhenDraggedAndReshapesByItsApex() {
        // The box is square, from the corner under the finger.
        shape(DrawEnum.Triangle, "100,60,220,180", 140, 120, 140, 70, "100,80,200,190");
        // A new one dragged flat, then tall, keeps the corner where the finger went down.
        for (int[] s : new int[][]{{MotionEvent.ACTION_DOWN, 20, 20}, {MotionEvent.ACTION_MOVE, 220, 60},
                {MotionEvent.ACTION_MOVE, 220, 380}, {MotionEvent.ACTION_UP, 220, 380}}) {
            // A single pointer sent straight to the canvas, with times and meta state 0.
            mCanvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, s[0], s[1], s[2], 0));
        }
        List<DrawDataBean> marks = mCanvas.getDataBeanList();
        // The finger moves 200 across and 360 down, so the square side is 200, ending at the
        // release point (220,380).
        assertEquals("20,180,220,380", pts(marks.get(marks.size() - 1)));
    }

    @Test
    public void angleToolDrawsTwoArmsFromTheVertexAndMoves() {
        // The vertex follows the finger; the arms reach a quarter of the page right and up.
        shape(DrawEnum.Arc, "220,180,320,180,320,80", 275, 140, 300, 190, "200,190,320,200,300,90");
        // The arms (120,10) and (100,-100) from the vertex span 4.76° + 45° = 49.76°. The label
        // shows 49, so the fraction is cut off, not rounded.
        assertEquals("49°", label());
        // Arms turned to open narrowly leftwards, one just above and one just below the vertex.
        drag(320, 200, 100, 180);
        drag(300, 90, 100, 200);
        assertEquals("200,190,100,180,100,200", pts(only(DrawEnum.Arc)));
        // The arms (-100,-10) and (-100,10) each lie 5.71° off the horizontal, 11.42° in all,
        // shown as 11.
        assertEquals("11°", label());
    }

    /** The texts the page draws (the angle's label). */
    private String label() {
        StringBuilder texts = new StringBuilder();
        // Every string the page draws through this drawText overload is collected; nothing is
        // actually drawn.
        mCanvas.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.append(text);
            }
        });
        return texts.toString();
    }

    /**
     * Chooses the tool, draws from (60,60) over (140,120) to (220,180) and checks the one new
     * mark's points; drags it at (px,py) by (-20,10), which moves all its points; then, unless hx
     * is -1, drags the handle at (hx,hy) by (20,10).
     */
    private DrawDataBean shape(DrawEnum tool, String drawn, int px, int py, int hx, int hy, String reshaped) {
        tool(tool);
        drag(60, 60, 220, 180);
        assertEquals(tool + " drawn", drawn, pts(only(tool)));
        drag(px, py, px - 20, py + 10);
        String[] p = drawn.split(",");
        StringBuilder moved = new StringBuilder();
        for (int i = 0; i < p.length; i++) {
            // Even positions are x values and shift by -20; odd positions are y values and shift
            // by +10.
            moved.append(i > 0 ? "," : "").append(Integer.parseInt(p[i]) + (i % 2 == 0 ? -20 : 10));
        }
        assertEquals(tool + " moved", moved.toString(), pts(only(tool)));
        if (hx != -1) {
            drag(hx, hy, hx + 20, hy + 10);
            assertEquals(tool + " reshaped", reshaped, pts(only(tool)));
        }
        return only(tool);
    }

    /** Picks the tool in the editor's tool dialog, whose grid lists every tool in order. */
    private void tool(DrawEnum tool) {
        mActivity.findViewById(R.id.img_model).performClick();
        idle();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.id_gridview);
        // The grid position is the enum ordinal. This holds in this editor because its grid lists
        // every tool in enum order.
        grid.getAdapter().getView(tool.ordinal(), null, grid).performClick();
        idle();
    }

    /** Types the text into the open input dialog and confirms; returns the text it offered. */
    private static String answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = find(dialog.getWindow().getDecorView(), EditText.class, null);
        String offered = edit.getText().toString();
        edit.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return offered;
    }

    /** Press, two moves and release on the page; to the press point, a tap: press and release. */
    private void drag(int x0, int y0, int x1, int y1) {
        // The midpoint uses integer division, so (-300+100)/2 gives -100.
        int[][] steps = {{MotionEvent.ACTION_DOWN, x0, y0}, {MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2},
                {MotionEvent.ACTION_MOVE, x1, y1}, {MotionEvent.ACTION_UP, x1, y1}};
        for (int[] s : steps) {
            // A tap sends only the press and the release.
            if (s[0] != MotionEvent.ACTION_MOVE || x0 != x1 || y0 != y1) {
                mCanvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, s[0], s[1], s[2], 0));
            }
        }
        idle();
    }

    /** The one mark of the tool on the page. */
    private DrawDataBean only(DrawEnum tool) {
        List<DrawDataBean> marks = new ArrayList<>();
        for (DrawDataBean bean : mCanvas.getDataBeanList()) {
            if (bean.getDrawEnum() == tool) {
                marks.add(bean);
            }
        }
        assertEquals(tool + " marks", 1, marks.size());
        return marks.get(0);
    }

    /** The mark's points as "x,y,x,y...": box corners, line ends, track segments or angle points. */
    private static String pts(DrawDataBean b) {
        List<Integer> v = new ArrayList<>();
        RectF r = b.getRectF();
        if (r != null) {
            // Order: box corners, then the single path, then path segments, then angle points.
            add(v, r.left, r.top, r.right, r.bottom);
        }
        List<PathBean> lines = new ArrayList<>();
        if (b.getPathBean() != null) {
            lines.add(b.getPathBean());
        }
        if (b.getPathList() != null) {
            lines.addAll(b.getPathList());
        }
        for (PathBean p : lines) {
            add(v, p.getX0(), p.getY0(), p.getX1(), p.getY1());
        }
        ArcBean a = b.getArcBean();
        if (a != null) {
            add(v, a.getX0(), a.getY0(), a.getX1(), a.getY1(), a.getX2(), a.getY2());
        }
        // Turns "[a, b, c]" into "a,b,c".
        return v.toString().replaceAll("[\\[\\] ]", "");
    }

    private static void add(List<Integer> v, float... values) {
        for (float f : values) {
            // The cast truncates toward zero, so 130.7 becomes 130, and comparisons are in whole
            // pixels.
            v.add((int) f);
        }
    }
}
