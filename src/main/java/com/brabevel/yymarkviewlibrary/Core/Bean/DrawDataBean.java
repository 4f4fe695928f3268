/*
 * Holds one drawn annotation as a Serializable record: drawEnum says which tool made it, and that
 * tool reads only the fields it needs, such as arcBean for angle marks, along with the shared
 * color, strokeWith and ID. BaseDraw.getDrawDataList filters the parent view's list by drawEnum,
 * so every bean placed there needs it set.
 */
package com.brabevel.yymarkviewlibrary.Core.Bean;

import android.graphics.Point;
import android.graphics.RectF;

import com.brabevel.yymarkviewlibrary.Core.Enum.DrawEnum;

import java.io.Serializable;
import java.util.List;

public class DrawDataBean implements Serializable {
    private RectF rectF;//文字坐标需要
    private Point pathStart;
    private String text;
    private PathBean pathBean;
    private List<PathBean> pathList;
    private int color;
    /**
     * Set from BaseDraw.createID when a tool adds a figure, and passed to onChoseID when the
     * figure is touched.
     */
    private String ID;
    /**
     * Stroke width in pixels. RandomView_Arc also uses twice this value, with a floor of
     * touchRadio, as the radius of its handles and touch targets.
     */
    private float strokeWith;
    private byte[] bitmapByte;
    private DrawEnum drawEnum;
    private ArcBean arcBean;

    public ArcBean getArcBean() {
        return arcBean;
    }

    public void setArcBean(ArcBean arcBean) {
        this.arcBean = arcBean;
    }

    public DrawDataBean(DrawEnum drawEnum) {
        this.drawEnum = drawEnum;
    }

    /**
     * Leaves drawEnum null. Call setDrawEnum before the bean reaches a list filtered by
     * BaseDraw.getDrawDataList, which calls equals on it.
     */
    public DrawDataBean() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        ID = id;
    }

    public DrawEnum getDrawEnum() {
        return drawEnum;
    }

    public void setDrawEnum(DrawEnum drawEnum) {
        this.drawEnum = drawEnum;
    }

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public PathBean getPathBean() {
        return pathBean;
    }

    public void setPathBean(PathBean pathBean) {
        this.pathBean = pathBean;
    }

    public Point getPathStart() {
        return pathStart;
    }

    public void setPathStart(Point pathStart) {
        this.pathStart = pathStart;
    }

    public List<PathBean> getPathList() {
        return pathList;
    }

    public void setPathList(List<PathBean> pathList) {
        this.pathList = pathList;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getStrokeWith() {
        return strokeWith;
    }

    public void setStrokeWith(float strokeWith) {
        this.strokeWith = strokeWith;
    }

    public byte[] getBitmapByte() {
        return bitmapByte;
    }

    public void setBitmapByte(byte[] bitmapByte) {
        this.bitmapByte = bitmapByte;
    }

}
