/*
 * Maps RangeBean to the RANGE_BEAN table for greenDAO. createTable defines the four columns in the
 * same order as the Properties ordinals. bindValues writes a bean into a statement using 1-based
 * parameter positions, and readEntity reads it back from 0-based cursor columns starting at
 * offset. After an insert, updateKeyAfterInsert puts the new row id into the bean, and hasKey then
 * lets greenDAO tell that stored bean from a new one.
 */
package com.brabevel.yychecksize.Bean.SQL;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RangeBeanDao extends AbstractDao<RangeBean, Long> {

    /**
     * createTable and dropTable spell this name out themselves, so renaming the table means
     * changing those strings too.
     */
    public static final String TABLENAME = "RANGE_BEAN";

    public static class Properties {
        /**
         * Property ordinals 0 to 3 must match the column order in createTable and the cursor
         * offsets used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RangeName = new Property(1, String.class, "rangeName", false, "RANGE_NAME");
        public final static Property SortNum = new Property(2, int.class, "sortNum", false, "SORT_NUM");
        public final static Property RangeID = new Property(3, String.class, "rangeID", false, "RANGE_ID");
    }

    public RangeBeanDao(DaoConfig config) {
        super(config);
    }

    public RangeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating an existing table does nothing. DaoMaster.OpenHelper
        // passes false and calls this only for a new database file.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"RANGE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RANGE_NAME\" TEXT," + // 1: rangeName
                "\"SORT_NUM\" INTEGER NOT NULL ," + // 2: sortNum
                "\"RANGE_ID\" TEXT);"); // 3: rangeID
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RANGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RangeBean entity) {
        // The statement is reused, so a null field must not keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, which is NULL, so SQLite assigns the next
            // AUTOINCREMENT key on insert.
            stmt.bindLong(1, id);
        }

        String rangeName = entity.getRangeName();
        if (rangeName != null) {
            stmt.bindString(2, rangeName);
        }
        // sortNum is an int, so it is always bound, which matches the NOT NULL column.
        stmt.bindLong(3, entity.getSortNum());

        String rangeID = entity.getRangeID();
        if (rangeID != null) {
            stmt.bindString(4, rangeID);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RangeBean entity) {
        // These bindings repeat the ones above for the platform SQLiteStatement; both overloads
        // must stay in step with each other and with the column order.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String rangeName = entity.getRangeName();
        if (rangeName != null) {
            stmt.bindString(2, rangeName);
        }
        stmt.bindLong(3, entity.getSortNum());

        String rangeID = entity.getRangeID();
        if (rangeID != null) {
            stmt.bindString(4, rangeID);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the column at offset is
        // _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RangeBean readEntity(Cursor cursor, int offset) {
        // The nullable columns are checked with isNull so that NULL becomes null rather than 0 or
        // an empty value; SORT_NUM is NOT NULL and is read directly.
        RangeBean entity = new RangeBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // rangeName
                cursor.getInt(offset + 2), // sortNum
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // rangeID
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RangeBean entity, int offset) {
        // Refills an existing bean in place, using the same column mapping as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRangeName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSortNum(cursor.getInt(offset + 2));
        entity.setRangeID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(RangeBean entity, long rowId) {
        // Writes the generated row id back into the bean, so the bean carries its key after the
        // insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RangeBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RangeBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update stored rows in place.
        return true;
    }

}
