package com.brabevel.yychecksize.AD;

/**
 * Where a record's image came from. toString() (the constant's name) is stored in MarkBean.type;
 * getName() is the prefix of the record's default name, e.g. 拍照3.
 */
public enum MarkEnum {
    /**
     * Constant names are stored in MarkBean.type, so renaming one leaves stored records holding
     * the old name.
     */
    camera("拍照"),
    Img("图片"),
    empty("空白");

    private final String name;

    MarkEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
