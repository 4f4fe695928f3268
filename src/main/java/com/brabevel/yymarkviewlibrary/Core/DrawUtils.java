package com.brabevel.yymarkviewlibrary.Core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.brabevel.yymarkviewlibrary.Core.Enum.DrawEnum;

import java.util.List;

/**
 * Geometry helpers for the shape tools, and the brush (colour, stroke width) and tool that are
 * remembered between editor sessions in SharedPreferences.
 */
public class DrawUtils {
    /**
     * Running number of the TextSign labels; the editors reset it to 0 when the page is cleared.
     */
    public static int num;

    /**
     * Saved values are stored under this file name and these keys; renaming any of them drops the
     * saved brush and tool back to the defaults.
     */
    private static final String SP_NAME = "yy_mark_view";
    private static final String KEY_COLOR = "draw_color";
    private static final String KEY_STROKE_WIDTH = "draw_stroke_width";
    private static final String KEY_MODEL = "draw_model";
    private static final int DEFAULT_COLOR = Color.RED;
    private static final int DEFAULT_STROKE_WIDTH = 6;

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static double distance(int x, int y, int x1, int y1) {
        // The squares are taken in double, so large coordinates cannot overflow int; (0,0) to
        // (3,4) gives 5.
        double dx = x - x1;
        double dy = y - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 画笔颜色，默认红色
     */
    public static int getDrawColor(Context context) {
        return sp(context).getInt(KEY_COLOR, DEFAULT_COLOR);
    }

    public static void setDrawColor(Context context, int color) {
        // apply() writes to disk in the background, but the getters see the new value at once.
        sp(context).edit().putInt(KEY_COLOR, color).apply();
    }

    /**
     * 画笔粗细，默认6
     */
    public static int getDrawStrokeWidth(Context context) {
        return sp(context).getInt(KEY_STROKE_WIDTH, DEFAULT_STROKE_WIDTH);
    }

    public static void setDrawStrokeWidth(Context context, int width) {
        sp(context).edit().putInt(KEY_STROKE_WIDTH, width).apply();
    }

    /**
     * The tool used last, stored by its constant name; ArrowOne until one is stored.
     */
    public static DrawEnum getModel(Context context) {
        String name = sp(context).getString(KEY_MODEL, DrawEnum.ArrowOne.name());
        // valueOf throws IllegalArgumentException when the stored name matches no constant, so
        // renaming a DrawEnum constant breaks reading a tool stored before.
        return DrawEnum.valueOf(name);
    }

    public static void setModel(Context context, DrawEnum drawEnum) {
        sp(context).edit().putString(KEY_MODEL, drawEnum.name()).apply();
    }

    /**
     * Advance width of the text in pixels.
     */
    public static int getTextWidth(Paint paint, String text) {
        // Rounded up so a box sized from it never cuts the text: 41.2 px gives 42.
        return (int) Math.ceil(paint.measureText(text));
    }

    /**
     * Height of the text's ink bounds in pixels.
     */
    public static int getTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /**
     * True when the point lies in the area the path encloses (an open path is taken as closed).
     */
    public static boolean isPointInPath(Path path, int x, int y) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // Region takes whole pixels and leaves out its right and bottom edges, so the bounds are
        // widened outward and one pixel is added, keeping points on the far edge inside.
        Region clip = new Region((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                (int) Math.ceil(bounds.right) + 1, (int) Math.ceil(bounds.bottom) + 1);
        Region region = new Region();
        region.setPath(path, clip);
        return region.contains(x, y);
    }

    /**
     * True when the point lies in any of the rectangles; edges may be given in either order. A
     * rectangle from twoPointToRect is tested against its band around the segment.
     */
    public static boolean isPointInRect(int x, int y, List<RectF> rects) {
        // An empty list hits nothing; the first rectangle holding the point ends the search.
        for (RectF r : rects) {
            if (r instanceof SegmentRectF) {
                if (((SegmentRectF) r).inBand(x, y)) {
                    return true;
                }
            } else if (x >= Math.min(r.left, r.right) && x <= Math.max(r.left, r.right)
                    && y >= Math.min(r.top, r.bottom) && y <= Math.max(r.top, r.bottom)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The band of the given total width around the segment (x0,y0)-(x1,y1), used as the hit area
     * of a line. The returned rectangle's edges are the band's axis-aligned bounds; isPointInRect
     * tests a point against the band itself, so a sloped line is not hit far beside it.
     */
    public static RectF twoPointToRect(int x0, int y0, int x1, int y1, int width) {
        // The width is split evenly to each side: 20 gives 10 px either side of the segment, 7
        // gives 3.5.
        return new SegmentRectF(x0, y0, x1, y1, width / 2f);
    }

    /**
     * Bounds of the band around a segment, remembering the segment for the exact test.
     */
    private static class SegmentRectF extends RectF {
        private final float x0, y0, dx, dy, half;

        SegmentRectF(float x0, float y0, float x1, float y1, float half) {
            this.x0 = x0;
            this.y0 = y0;
            this.dx = x1 - x0;
            this.dy = y1 - y0;
            this.half = half;
            // For (0,0)-(10,0) with half 5 the box is 0..10 by -5..5; a zero-length segment gets a
            // square of side 2 * half around its point.
            double len = Math.sqrt(dx * dx + dy * dy);
            // Offset of the band's sides from the segment: the unit normal times half the width.
            float nx = len == 0 ? half : (float) (-dy / len * half);
            float ny = len == 0 ? half : (float) (dx / len * half);
            left = Math.min(x0, x1) - Math.abs(nx);
            right = Math.max(x0, x1) + Math.abs(nx);
            top = Math.min(y0, y1) - Math.abs(ny);
            bottom = Math.max(y0, y1) + Math.abs(ny);
        }

        /**
         * The point, seen in the segment's own frame, lies between the two ends and within half the
         * width of the segment.
         */
        boolean inBand(float x, float y) {
            float len2 = dx * dx + dy * dy;
            if (len2 == 0) {
                return contains(x, y);
            }
            float px = x - x0;
            float py = y - y0;
            // along is the projection as a fraction of the segment, 0 at the start and 1 at the
            // end; across is the distance from its line. For (0,0)-(10,0), the point (5,3) gives
            // 0.5 and 3.
            float along = (px * dx + py * dy) / len2;
            double across = Math.abs(px * dy - py * dx) / Math.sqrt(len2);
            return along >= 0 && along <= 1 && across <= half;
        }
    }
}
