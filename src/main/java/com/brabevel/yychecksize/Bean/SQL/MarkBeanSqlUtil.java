/*
 * Gives app code one shared entry point for storing, deleting and querying MarkBean rows in the
 * "MarkBean-db" database. initDbHelp must run before the other methods, because it opens the
 * database and sets the DAO they all use. Before that, add, addList, searchByRangeID,
 * searchAllByEnum and searchAll throw NullPointerException. delByID and delAll catch and print
 * that exception, and searchByID returns null. Every add and delete method posts
 * ChangDataBean(true) on the default EventBus, so subscribers learn that the data changed.
 */
package com.brabevel.yychecksize.Bean.SQL;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brabevel.yychecksize.AD.MarkEnum;
import com.brabevel.yychecksize.Bean.ChangDataBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MarkBeanSqlUtil {

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final MarkBeanSqlUtil ourInstance = new MarkBeanSqlUtil();

    public static MarkBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private MarkBeanDao mMarkBeanDao;

    private MarkBeanSqlUtil() {

    }

    /**
     * 初始化数据库操作Db
     */
    public void initDbHelp(Context mContext) {

        //获取可写数据库
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(mContext, "MarkBean-db", null).getWritableDatabase();
        //获取Dao对象管理者
        DaoMaster daoMaster = new DaoMaster(db);
        // Calling initDbHelp again opens a new helper and session and replaces mMarkBeanDao with a
        // DAO on that new session.
        DaoSession mDaoSession = daoMaster.newSession();
        mMarkBeanDao = mDaoSession.getMarkBeanDao();
    }

    /**
     * 添加一条大数据
     */

    public void add(MarkBean markBean) {
        // insertOrReplace writes with INSERT OR REPLACE, so a bean whose id or historyID matches
        // an existing row replaces that row rather than failing.
        mMarkBeanDao.insertOrReplace(markBean);
        EventBus.getDefault().post(new ChangDataBean(true));
    }

    public void addList(List<MarkBean> markBeanList) {
        // The whole list is written in one transaction, and a single event follows rather than one
        // per row.
        mMarkBeanDao.insertOrReplaceInTx(markBeanList);
        EventBus.getDefault().post(new ChangDataBean(true));
    }

    /**
     * 通过ID删除大数据
     */

    public void delByID(String id) {
        try {
            // A null id is searched as the empty string, so it matches only a row whose historyID
            // is exactly empty.
            if (id == null) {
                id = "";
            }
            List<MarkBean> markBeans = mMarkBeanDao.queryBuilder().where(MarkBeanDao.Properties.HistoryID.eq(id)).list();
            // HISTORY_ID is UNIQUE, so at most one row can match and only the first needs
            // deleting.
            if (markBeans.size() > 0) {
                MarkBean markBean = markBeans.get(0);
                mMarkBeanDao.delete(markBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The event is posted outside the try, so it goes out even when the query or delete
        // failed.
        EventBus.getDefault().post(new ChangDataBean(true));
    }

    public void delAll() {
        try {
            // Loads every row first, then deletes them all in one transaction.
            List<MarkBean> markBeanList = mMarkBeanDao.queryBuilder().build().list();
            mMarkBeanDao.deleteInTx(markBeanList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new ChangDataBean(true));
    }

    /**
     * 通过ID查询大数据
     */
    public MarkBean searchByID(String id) {
        if (id == null) {
            return null;
        }
        if (mMarkBeanDao == null) {
            return null;
        }

        List<MarkBean> markBeans = mMarkBeanDao.queryBuilder().where(MarkBeanDao.Properties.HistoryID.eq(id)).list();

        if (markBeans.size() > 0) {
            MarkBean markBean = markBeans.get(0);
            return markBean;
        } else {
            return null;
        }
    }

    public List<MarkBean> searchByRangeID(int rangeID) {


        // Matches rows whose SORT column equals rangeID, ordered by id from lowest to highest.
        List<MarkBean> markBeans = mMarkBeanDao.queryBuilder().orderAsc(MarkBeanDao.Properties.Id)
                .where(MarkBeanDao.Properties.Sort.eq(rangeID))
                .build().list();
        if (markBeans == null) {
            markBeans = new ArrayList<>();
        }
        return markBeans;
    }


    /**
     * 通过枚举查询
     */
    public List<MarkBean> searchAllByEnum(MarkEnum markEnum) {
        // Matches on the enum's toString text, so only rows whose type was written with that same
        // text are returned. A null markEnum throws NullPointerException here.
        List<MarkBean> markBeans = mMarkBeanDao.queryBuilder().orderAsc(MarkBeanDao.Properties.Id)
                .where(MarkBeanDao.Properties.Type.eq(markEnum.toString()))
                .build().list();
        if (markBeans == null) {
            markBeans = new ArrayList<>();
        }
        return markBeans;
    }


    public List<MarkBean> searchAll() {
        List<MarkBean> markBeans = mMarkBeanDao.queryBuilder().orderAsc(MarkBeanDao.Properties.Id)
                .build().list();
        if (markBeans == null) {
            markBeans = new ArrayList<>();
        }
        return markBeans;
    }


}
