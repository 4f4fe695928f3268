package com.brabevel.yychecksize.Bean;

import java.util.List;

/**
 * Content of a backup file: one JSON string (a ProSaveBean) per record.
 */
public class AllSaveBean {
    /**
     * Each string is a whole ProSaveBean in JSON, parsed on its own.
     */
    private List<String> list;

    public AllSaveBean() {
    }

    public AllSaveBean(List<String> list) {
        this.list = list;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
