/*
 * Maps Field entities to rows of the FIELD SQLite table for greenDAO. Each of the six columns
 * appears in the same position in four places: Properties, createTable, bindValues and readEntity.
 * A column's Property ordinal is its cursor offset, and its bind index is that ordinal plus one.
 * The _id key may be left unbound on insert, and the row id SQLite assigns is written back through
 * updateKeyAfterInsert. Adding or reordering a column means changing all four places together.
 */
package hik.business.ga.webapp.plugin.excel.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 描述：档案字段表 FIELD 的 DAO
 */
public class FieldDao extends AbstractDao<Field, Long> {

    public static final String TABLENAME = "FIELD";

    /**
     * Properties of entity Field.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and column "_id" make this the primary key that readKey and getKey use; Key
         * and Name are nullable TEXT, while CloneFlag and NotNull are non-null ints.
         */
        public final static Property FieldID = new Property(0, Long.class, "fieldID", true, "_id");
        public final static Property CloneFlag = new Property(1, int.class, "cloneFlag", false, "CLONE_FLAG");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property NotNull = new Property(4, int.class, "notNull", false, "NOT_NULL");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
    }

    public FieldDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** 创建数据库表. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "FIELD" (...),
        // so calling it on a database that already has the table does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FIELD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: fieldID
                "\"CLONE_FLAG\" INTEGER NOT NULL ," + // 1: cloneFlag
                "\"KEY\" TEXT," + // 2: key
                "\"NAME\" TEXT," + // 3: name
                "\"NOT_NULL\" INTEGER NOT NULL ," + // 4: notNull
                "\"TYPE\" TEXT);"); // 5: type
    }

    /** 删除数据库表. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FIELD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Field entity) {
        // Clearing first stops values from an earlier entity staying bound in slots this entity
        // skips because its values are null.
        stmt.clearBindings();

        Long fieldID = entity.getFieldID();
        // A null id leaves slot 1 unbound, which binds NULL to the INTEGER PRIMARY KEY, so SQLite
        // assigns a new row id on insert.
        if (fieldID != null) {
            stmt.bindLong(1, fieldID);
        }
        // The int fields are always bound because their columns are NOT NULL; the string columns
        // are bound only when non-null.
        stmt.bindLong(2, entity.getCloneFlag());

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getNotNull());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Field entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Field readEntity(Cursor cursor, int offset) {
        // Offsets follow the column order, so with offset 0 the columns are read as _id=0,
        // CLONE_FLAG=1, KEY=2, NAME=3, NOT_NULL=4 and TYPE=5; nullable columns give null instead
        // of 0 or "".
        return new Field(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // fieldID
            cursor.getInt(offset + 1), // cloneFlag
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // notNull
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // type
        );
    }

    @Override
    public void readEntity(Cursor cursor, Field entity, int offset) {
        // Fills an existing entity in place, using the same offsets and null handling as the
        // constructing overload.
        entity.setFieldID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCloneFlag(cursor.getInt(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNotNull(cursor.getInt(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(Field entity, long rowId) {
        // Stores the row id SQLite generated back into the entity, so later updates and deletes
        // can find the row.
        entity.setFieldID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Field entity) {
        if (entity != null) {
            return entity.getFieldID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Field entity) {
        // An entity with no id counts as not yet stored; a null entity is not checked here, unlike
        // in getKey.
        return entity.getFieldID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
