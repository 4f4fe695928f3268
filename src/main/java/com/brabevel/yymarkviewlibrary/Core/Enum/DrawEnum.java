/*
 * Lists the annotation tools. Each constant pairs a Chinese display name and a drawable resource
 * id with the BaseDraw subclass that draws and edits that kind of figure. The same constant is
 * stored in each DrawDataBean and used to filter the parent list for each tool. The setters change
 * the constant itself, so a change is seen everywhere that constant is used.
 */
package com.brabevel.yymarkviewlibrary.Core.Enum;

import com.brabevel.yymarkviewlibrary.R;

public enum DrawEnum {

    TextSign("序号标注", R.drawable.ds_num,RandomView_Text_Sign.class),
    Path("手绘图案", R.drawable.ds_draw,RandomView_Path.class),
    Rect("直角矩形", R.drawable.ds_rect,RandomView_Rect.class),
    RoundRect("圆角矩形", R.drawable.ds_rect_round,RandomView_RoundRect.class),
    Circle("圆形", R.drawable.ds_circle,RandomView_Circle.class),
    Square("正方形", R.drawable.ds_square,RandomView_Square.class),
    Triangle("三角形", R.drawable.ds_three,RandomView_Triangle.class),
    Line("直线", R.drawable.ds_line,RandomView_Line.class),
    ArrowOne("单箭头", R.drawable.ds_arrow,RandomView_Arrow_One.class),
    ArrowTwo("双箭头", R.drawable.ds_two,RandomView_Arrow_Two.class),
    Text("文字", R.drawable.ds_text,RandomView_Text.class),
    Arc("角度标注", R.drawable.ds_arc,RandomView_Arc.class),

    ;
    private String name;//名称
    private int img;
    private Class<? extends BaseDraw> cls;

    private DrawEnum(String name, int resId, Class<? extends BaseDraw> cls) {
        this.name = name;
        img = resId;
        this.cls = cls;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public Class<? extends BaseDraw> getCls() {
        return cls;
    }

    public void setCls(Class<? extends BaseDraw> cls) {
        this.cls = cls;
    }
}
