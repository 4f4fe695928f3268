package com.brabevel.yychecksize.Bean.SQL;

import com.brabevel.yymarkviewlibrary.Core.Bean.DrawDataBean;

import java.util.List;

/**
 * One record: a marked image, the image it was made from, and the marks themselves, so the
 * record can be opened and edited again. Stored by MarkBeanDao; also written as JSON into
 * project and backup files.
 */
public class MarkBean {
    private Long id;
    /**
     * Created string ID, unique per record.
     */
    private String historyID;
    /**
     * Shown in lists and matched by search. By default it is the MarkEnum name plus a number, e.g.
     * 拍照3.
     */
    private String historyName;
    /**
     * MarkEnum.toString() of the record's source.
     */
    private String type;
    /**
     * Source image; "" for a blank page.
     */
    private String imgSrcPath;
    /**
     * The image with its marks.
     */
    private String imgResultPath;
    /**
     * A display string, shown after "时间：" in the search list.
     */
    private String time;
    /**
     * The number MarkBeanSqlUtil.searchByRangeID compares with a range's id.
     */
    private int sort;
    /**
     * The marks themselves. Without them the record could show its image but not be edited again.
     */
    private List<DrawDataBean> mDataBeanList;

    public MarkBean(Long id, String historyID, String historyName, String type, String imgSrcPath,
                    String imgResultPath, String time, int sort, List<DrawDataBean> mDataBeanList) {
        this.id = id;
        this.historyID = historyID;
        this.historyName = historyName;
        this.type = type;
        this.imgSrcPath = imgSrcPath;
        this.imgResultPath = imgResultPath;
        this.time = time;
        this.sort = sort;
        this.mDataBeanList = mDataBeanList;
    }

    /**
     * The no-argument constructor lets JSON reading create the record before filling in its
     * fields.
     */
    public MarkBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHistoryID() {
        return historyID;
    }

    public void setHistoryID(String historyID) {
        this.historyID = historyID;
    }

    public String getHistoryName() {
        return historyName;
    }

    public void setHistoryName(String historyName) {
        this.historyName = historyName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImgSrcPath() {
        return imgSrcPath;
    }

    public void setImgSrcPath(String imgSrcPath) {
        this.imgSrcPath = imgSrcPath;
    }

    public String getImgResultPath() {
        return imgResultPath;
    }

    public void setImgResultPath(String imgResultPath) {
        this.imgResultPath = imgResultPath;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<DrawDataBean> getMDataBeanList() {
        return mDataBeanList;
    }

    public void setMDataBeanList(List<DrawDataBean> mDataBeanList) {
        this.mDataBeanList = mDataBeanList;
    }
}
