/*
 * Converts a list of DrawDataBean to and from JSON text with fastjson, so the list can be stored
 * in one text column. A null or empty list is written as an empty string. An empty or unparsable
 * string reads back as a new empty list, so reads through this converter never return null.
 */
package com.brabevel.yychecksize.Bean.SQL;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brabevel.yymarkviewlibrary.Core.Bean.DrawDataBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class DrawDataBean_Converter implements PropertyConverter<List<DrawDataBean>, String> {
    @Override
    public List<DrawDataBean> convertToEntityProperty(String databaseValue) {
        if (TextUtils.isEmpty(databaseValue)) {
            return new ArrayList<>();
        }
        try {
            return JSON.parseArray(databaseValue, DrawDataBean.class);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    @Override
    public String convertToDatabaseValue(List<DrawDataBean> entityProperty) {
        if (entityProperty == null || entityProperty.size() == 0) {
            return "";

        }
        return JSON.toJSONString(entityProperty);
    }
}
