package com.brabevel.yychecksize.Bean.SQL;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the schema: creates and drops the MARK_BEAN and RANGE_BEAN tables and hands out
 * sessions holding both DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes existing databases go through onUpgrade. With DevOpenHelper that drops
     * every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates the tables of both DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, this can run on a database that already has both tables.
        MarkBeanDao.createTable(db, ifNotExists);
        RangeBeanDao.createTable(db, ifNotExists);
    }

    /**
     * Drops the tables of both DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        MarkBeanDao.dropTable(db, ifExists);
        RangeBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // DaoSession looks up both DAO configs in daoConfigMap, so both must be registered.
        registerDaoClass(MarkBeanDao.class);
        registerDaoClass(RangeBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // In session scope, a row loaded twice in one session yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables when the database file is new.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // The file is brand new here, so the tables cannot exist yet and no IF NOT EXISTS is
            // needed.
            createAllTables(db, false);
        }
    }

    /**
     * Development helper: on a schema upgrade it drops all tables and creates them again, so
     * every stored row is lost.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // ifExists is true, so the drop does not fail on a table the old schema lacked.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
