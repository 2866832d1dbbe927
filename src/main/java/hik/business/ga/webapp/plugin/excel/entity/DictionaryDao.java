/*
 * greenDAO mapping for the dictionary table. It creates and drops the table and a unique index on
 * key plus value, binds entity fields to statement slots, and rebuilds entities from cursor
 * columns. The Properties ordinals fix the column order, so the CREATE statement, bindValues and
 * readEntity must keep the same order. The primary key is the auto-increment row id, which is
 * copied back into the entity after insert.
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
 * 描述：字段字典表 DICTIONARY 的 DAO；KEY 与 VALUE 组成唯一索引，insertOrReplace 替换同一字典项
 */
public class DictionaryDao extends AbstractDao<Dictionary, Long> {

    public static final String TABLENAME = "DICTIONARY";

    /**
     * Properties of entity Dictionary.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key _id; each ordinal is also the cursor offset, and the
         * ordinal plus one is the bind slot.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
    }

    public DictionaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** 创建数据库表. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards the index, so calling with true on an existing database succeeds.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DICTIONARY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"NAME\" TEXT," + // 2: name
                "\"VALUE\" TEXT);"); // 3: value
        // Two items with the same key and value collide: a plain insert of the duplicate fails,
        // and insertOrReplace replaces the old row.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DICTIONARY_KEY_VALUE ON \"DICTIONARY\"" +
                " (\"KEY\" ASC,\"VALUE\" ASC);");
    }

    /** 删除数据库表. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes its index.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DICTIONARY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Dictionary entity) {
        // Clearing is needed because null fields skip their bind, and a reused statement would
        // otherwise keep the previous entity's value in that slot.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When id is null, slot 1 stays NULL and SQLite assigns a new row id.
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Dictionary entity) {
        // Wraps the raw SQLite statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this entity start at any column, for example in joined rows; here it reads
        // the id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Dictionary readEntity(Cursor cursor, int offset) {
        // Each column becomes null where the cursor holds NULL.
        return new Dictionary(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // value
        );
    }

    @Override
    public void readEntity(Cursor cursor, Dictionary entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Dictionary entity, long rowId) {
        // The row id SQLite assigned is written into the entity, so after the first insert into an
        // empty table the id is 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Dictionary entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Dictionary entity) {
        // Reads the id directly, so a null entity throws here, while getKey returns null for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows update calls to write changed fields back to their row.
        return true;
    }
}
