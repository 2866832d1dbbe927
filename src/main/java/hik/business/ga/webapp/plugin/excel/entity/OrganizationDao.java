/*
 * Maps Organization objects to the ORGANIZATION SQLite table through greenDAO. The Properties
 * ordinals, the column order in createTable, the 1-based bind indexes in both bindValues methods
 * and the cursor offsets in readEntity all follow one order: _id, NAME, INDEX_CODE,
 * PARENT_INDEXCODE, IS_SUPERIOR. A new column must go at the same position in each of them. SQLite
 * fills in the _id key on insert, and updateKeyAfterInsert copies it back into the entity.
 */
package hik.business.ga.webapp.plugin.excel.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 表示和操作 Organization entity 在数据库表中的 DAO组织表.
 */
public class OrganizationDao extends AbstractDao<Organization, Long> {

    public static final String TABLENAME = "ORGANIZATION";

    /**
     * Properties of entity Organization.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and the offset readEntity adds to the
         * cursor start; only Id is marked as the primary key, on the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property IndexCode = new Property(2, String.class, "indexCode", false, "INDEX_CODE");
        public final static Property ParentIndexcode = new Property(3, String.class, "parentIndexcode", false, "PARENT_INDEXCODE");
        public final static Property IsSuperior = new Property(4, int.class, "isSuperior", false, "IS_SUPERIOR");
    }


    public OrganizationDao(DaoConfig config) {
        super(config);
    }

    public OrganizationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建数据库表.
     * 
     * @param db        数据库.
     * @param ifNotExists   为true时仅在表不存在时创建
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INDEX_CODE is NOT NULL UNIQUE, so inserting a second organization with an index code
        // already stored fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"ORGANIZATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"INDEX_CODE\" TEXT NOT NULL UNIQUE ," + // 2: indexCode
                "\"PARENT_INDEXCODE\" TEXT," + // 3: parentIndexcode
                "\"IS_SUPERIOR\" INTEGER NOT NULL );"); // 4: isSuperior
    }

    /** 删除数据库表. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORGANIZATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Organization entity) {
        // Clearing first makes every field skipped below bind as NULL rather than keep a value
        // bound earlier on the same statement.
        stmt.clearBindings();

        // A null id stays unbound, so SQLite assigns the next AUTOINCREMENT key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // Bound without a null check, matching the NOT NULL column: indexCode must be set before
        // insert.
        stmt.bindString(3, entity.getIndexCode());
 
        String parentIndexcode = entity.getParentIndexcode();
        if (parentIndexcode != null) {
            stmt.bindString(4, parentIndexcode);
        }
        // isSuperior is a primitive int, so it is always bound and never NULL.
        stmt.bindLong(5, entity.getIsSuperior());
    }

    /**
     * Same binding as the DatabaseStatement variant above, for a plain SQLiteStatement; the two
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Organization entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindString(3, entity.getIndexCode());
 
        String parentIndexcode = entity.getParentIndexcode();
        if (parentIndexcode != null) {
            stmt.bindString(4, parentIndexcode);
        }
        stmt.bindLong(5, entity.getIsSuperior());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, giving null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0); // id
    }    

    /** @inheritdoc */
    @Override
    public Organization readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; name and parentIndexcode become null for NULL
        // columns, while indexCode and isSuperior are read directly because their columns are NOT
        // NULL.
        Organization entity = new Organization( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // indexCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parentIndexcode
            cursor.getInt(offset + 4) // isSuperior
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Organization entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIndexCode(cursor.getString(offset + 2));
        entity.setParentIndexcode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsSuperior(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Organization entity, long rowId) {
        // The SQLite row id is the _id value, since an INTEGER PRIMARY KEY column is the rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Organization entity) {
        // Returns null for a null entity, whereas hasKey below dereferences its argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Organization entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
