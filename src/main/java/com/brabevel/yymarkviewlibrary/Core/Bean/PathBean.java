package com.brabevel.yymarkviewlibrary.Core.Bean;

import java.io.Serializable;

/**
 * A segment from (x0,y0) to (x1,y1) with an optional label; the TextSign mark draws its badge and
 * text at the end point (x1,y1).
 */
public class PathBean implements Serializable {
    /**
     * Line tools keep the press point in (x0,y0) and the moving end in (x1,y1).
     */
    private int x0;
    private int y0;
    private int x1;
    private int y1;
    /**
     * Null until setText runs; the line and free-hand tools never set it.
     */
    private String text;

    public PathBean() {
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
