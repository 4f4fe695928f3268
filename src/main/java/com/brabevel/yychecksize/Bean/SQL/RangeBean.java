package com.brabevel.yychecksize.Bean.SQL;

import java.io.Serializable;

/**
 * A range: a named group of records shown as a tab, ordered by sortNum. Stored by RangeBeanDao.
 */
public class RangeBean implements Serializable {
    /**
     * Null until the row is inserted; updateKeyAfterInsert in RangeBeanDao then fills it in.
     */
    private Long id;
    private String rangeName;
    /**
     * Tab position, 0 for the first. After a delete, FolderSetActivity keeps it equal to the list
     * position.
     */
    private int sortNum;
    /**
     * Created string ID of the range.
     */
    private String rangeID;

    public RangeBean(Long id, String rangeName, int sortNum, String rangeID) {
        this.id = id;
        this.rangeName = rangeName;
        this.sortNum = sortNum;
        this.rangeID = rangeID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRangeName() {
        return rangeName;
    }

    public void setRangeName(String rangeName) {
        this.rangeName = rangeName;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getRangeID() {
        return rangeID;
    }

    public void setRangeID(String rangeID) {
        this.rangeID = rangeID;
    }
}
