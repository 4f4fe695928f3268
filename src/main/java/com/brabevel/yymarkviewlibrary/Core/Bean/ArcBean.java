package com.brabevel.yymarkviewlibrary.Core.Bean;

import java.io.Serializable;

/**
 * The three points of an angle mark: the vertex (x0,y0) and the ends of its two arms (x1,y1) and
 * (x2,y2).
 */
public class ArcBean implements Serializable {
    /**
     * Whole-pixel coordinates with no checks, so the three points may coincide or lie off the
     * page.
     */
    private int x0;
    private int y0;
    private int x1;
    private int y1;
    private int x2;
    private int y2;

    /**
     * Every coordinate is 0 until its setter runs.
     */
    public ArcBean() {
    }

    public int getX0() {
        return x0;
    }

    public void setX0(int x0) {
        this.x0 = x0;
    }

    public int getY0() {
        return y0;
    }

    public void setY0(int y0) {
        this.y0 = y0;
    }

    public int getX1() {
        return x1;
    }

    public void setX1(int x1) {
        this.x1 = x1;
    }

    public int getY1() {
        return y1;
    }

    public void setY1(int y1) {
        this.y1 = y1;
    }

    public int getX2() {
        return x2;
    }

    public void setX2(int x2) {
        this.x2 = x2;
    }

    public int getY2() {
        return y2;
    }

    public void setY2(int y2) {
        this.y2 = y2;
    }
}
