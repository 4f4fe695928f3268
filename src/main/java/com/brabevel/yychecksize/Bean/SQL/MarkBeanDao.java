/*
 * Maps MarkBean objects to the MARK_BEAN SQLite table through greenDAO. It creates and drops the
 * table, binds an entity's fields to statement parameters for writes, and rebuilds entities from
 * cursor rows for reads. Column positions must agree in four places: the Properties ordinals 0–8,
 * the CREATE TABLE column order, the bind indexes 1–9 and the cursor offsets offset+0 to offset+8.
 * Changing a column means changing all four together. The drawing list is stored as JSON text
 * through a converter field held by this DAO.
 */
package com.brabevel.yychecksize.Bean.SQL;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brabevel.yymarkviewlibrary.Core.Bean.DrawDataBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MarkBeanDao extends AbstractDao<MarkBean, Long> {

    public static final String TABLENAME = "MARK_BEAN";

    /**
     * The converter has no fields, so this one instance serves every row this DAO reads or writes.
     */
    private final DrawDataBean_Converter mDataBeanListConverter = new DrawDataBean_Converter();

    /**
     * Each Property gives the column ordinal, Java type, entity field name, whether it is the
     * primary key, and the SQL column name. Query conditions such as HistoryID.eq are built from
     * these.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HistoryID = new Property(1, String.class, "historyID", false, "HISTORY_ID");
        public final static Property HistoryName = new Property(2, String.class, "historyName", false, "HISTORY_NAME");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property ImgSrcPath = new Property(4, String.class, "imgSrcPath", false, "IMG_SRC_PATH");
        public final static Property ImgResultPath = new Property(5, String.class, "imgResultPath", false, "IMG_RESULT_PATH");
        public final static Property Time = new Property(6, String.class, "time", false, "TIME");
        /**
         * Sort is a primitive int, so its column is NOT NULL and it is always bound, unlike the
         * nullable text columns.
         */
        public final static Property Sort = new Property(7, int.class, "sort", false, "SORT");
        /**
         * Declared as String because the column holds the converter's JSON text, while the entity
         * field is a List<DrawDataBean>.
         */
        public final static Property MDataBeanList = new Property(8, String.class, "mDataBeanList", false, "M_DATA_BEAN_LIST");
    }

    public MarkBeanDao(DaoConfig config) {
        super(config);
    }

    public MarkBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // HISTORY_ID is UNIQUE. Under SQLite's INSERT OR REPLACE, writing a second row with the
        // same historyID removes the old row instead of raising a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"MARK_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HISTORY_ID\" TEXT UNIQUE ," + // 1: historyID
                "\"HISTORY_NAME\" TEXT," + // 2: historyName
                "\"TYPE\" TEXT," + // 3: type
                "\"IMG_SRC_PATH\" TEXT," + // 4: imgSrcPath
                "\"IMG_RESULT_PATH\" TEXT," + // 5: imgResultPath
                "\"TIME\" TEXT," + // 6: time
                "\"SORT\" INTEGER NOT NULL ," + // 7: sort
                "\"M_DATA_BEAN_LIST\" TEXT);"); // 8: mDataBeanList
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MARK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MarkBean entity) {
        // Clearing first matters because null fields are skipped below. Without it, a value bound
        // for a previous entity would stay in that slot and be written again.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as SQL NULL, which lets AUTOINCREMENT assign the key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String historyID = entity.getHistoryID();
        if (historyID != null) {
            stmt.bindString(2, historyID);
        }

        String historyName = entity.getHistoryName();
        if (historyName != null) {
            stmt.bindString(3, historyName);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String imgSrcPath = entity.getImgSrcPath();
        if (imgSrcPath != null) {
            stmt.bindString(5, imgSrcPath);
        }

        String imgResultPath = entity.getImgResultPath();
        if (imgResultPath != null) {
            stmt.bindString(6, imgResultPath);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
        // getSort returns a primitive, so it is bound with no null check, matching the NOT NULL
        // column.
        stmt.bindLong(8, entity.getSort());

        List<DrawDataBean> mDataBeanList = entity.getMDataBeanList();
        // A null list leaves the column NULL, while an empty list is bound as the converter's
        // empty string. On read, NULL comes back as null but the empty string comes back as an
        // empty list.
        if (mDataBeanList != null) {
            stmt.bindString(9, mDataBeanListConverter.convertToDatabaseValue(mDataBeanList));
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload above, but for a raw Android
     * SQLiteStatement. Both overloads must bind the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MarkBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String historyID = entity.getHistoryID();
        if (historyID != null) {
            stmt.bindString(2, historyID);
        }

        String historyName = entity.getHistoryName();
        if (historyName != null) {
            stmt.bindString(3, historyName);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String imgSrcPath = entity.getImgSrcPath();
        if (imgSrcPath != null) {
            stmt.bindString(5, imgSrcPath);
        }

        String imgResultPath = entity.getImgResultPath();
        if (imgResultPath != null) {
            stmt.bindString(6, imgResultPath);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
        stmt.bindLong(8, entity.getSort());

        List<DrawDataBean> mDataBeanList = entity.getMDataBeanList();
        if (mDataBeanList != null) {
            stmt.bindString(9, mDataBeanListConverter.convertToDatabaseValue(mDataBeanList));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column, and every read adds the column
        // ordinal to it, so the id is at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MarkBean readEntity(Cursor cursor, int offset) {
        // Arguments follow column ordinals 0–8. Each nullable column is checked with isNull first,
        // so a NULL id becomes null rather than the 0 that getLong would return.
        MarkBean entity = new MarkBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // historyID
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // historyName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imgSrcPath
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imgResultPath
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // time
                cursor.getInt(offset + 7), // sort
                cursor.isNull(offset + 8) ? null : mDataBeanListConverter.convertToEntityProperty(cursor.getString(offset + 8)) // mDataBeanList
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MarkBean entity, int offset) {
        // Refills an existing object in place, overwriting every field including id, with the same
        // offsets and null handling as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHistoryID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHistoryName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImgSrcPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImgResultPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // SORT is NOT NULL, so it is read directly without an isNull check.
        entity.setSort(cursor.getInt(offset + 7));
        entity.setMDataBeanList(cursor.isNull(offset + 8) ? null : mDataBeanListConverter.convertToEntityProperty(cursor.getString(offset + 8)));
    }

    @Override
    protected final Long updateKeyAfterInsert(MarkBean entity, long rowId) {
        // Copies the generated row id into the entity after insert. Because _id is INTEGER PRIMARY
        // KEY, the row id and _id are the same value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MarkBean entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MarkBean entity) {
        // True once the entity has an id, for example after an insert or a load from a cursor.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to issue UPDATE statements for this entity type.
        return true;
    }

}
