/*
 * Holds three strings together as a plain data holder: a JSON text and two bitmap string fields.
 * Each field has a getter and a setter, and neither constructor checks or changes its arguments.
 */
package com.brabevel.yychecksize.Bean;

public class ProSaveBean {
    private String toJson;
    private String imgSrcBitmapString;
    private String imgResultBitmapString;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public ProSaveBean() {
    }

    public ProSaveBean(String toJson, String imgSrcBitmapString, String imgResultBitmapString) {
        this.toJson = toJson;
        this.imgSrcBitmapString = imgSrcBitmapString;
        this.imgResultBitmapString = imgResultBitmapString;
    }

    public String getToJson() {
        return toJson;
    }

    public void setToJson(String toJson) {
        this.toJson = toJson;
    }

    public String getImgSrcBitmapString() {
        return imgSrcBitmapString;
    }

    public void setImgSrcBitmapString(String imgSrcBitmapString) {
        this.imgSrcBitmapString = imgSrcBitmapString;
    }

    public String getImgResultBitmapString() {
        return imgResultBitmapString;
    }

    public void setImgResultBitmapString(String imgResultBitmapString) {
        this.imgResultBitmapString = imgResultBitmapString;
    }
}
