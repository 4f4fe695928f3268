package com.brabevel.yychecksize.Bean.SQL;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Singleton wrapper over RangeBeanDao; initDbHelp must be called before any other method. Unlike
 * MarkBeanSqlUtil it posts no event: the screen that changes ranges posts ChangPagerBean itself.
 */
public class RangeBeanSqlUtil {

    /**
     * Created eagerly, but mRangeBeanDao stays null until initDbHelp runs, so any other call
     * before it throws a NullPointerException.
     */
    private static final RangeBeanSqlUtil ourInstance = new RangeBeanSqlUtil();

    public static RangeBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private RangeBeanDao mRangeBeanDao;

    private RangeBeanSqlUtil() {

    }

    /**
     * Opens the range database ("RangeBean-db").
     */
    public void initDbHelp(Context mContext) {
        // DevOpenHelper(..., null) uses the default cursor factory. getWritableDatabase opens or
        // creates the file on the calling thread.
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(mContext, "RangeBean-db", null).getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession mDaoSession = daoMaster.newSession();
        mRangeBeanDao = mDaoSession.getRangeBeanDao();
    }

    /**
     * Inserts a range, or replaces the row with the same id (rename, reorder).
     */
    public void add(RangeBean rangeBean) {
        mRangeBeanDao.insertOrReplace(rangeBean);
    }

    public void delByID(Long id) {
        mRangeBeanDao.deleteByKey(id);
    }

    /**
     * All ranges in sortNum order.
     */
    public List<RangeBean> searchAll() {
        // Rows with the same sortNum come back in no defined order.
        return mRangeBeanDao.queryBuilder().orderAsc(RangeBeanDao.Properties.SortNum).build().list();
    }
}
