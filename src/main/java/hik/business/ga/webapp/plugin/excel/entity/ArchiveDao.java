/*
 * greenDAO data-access object that maps Archive objects to rows of the SQLite table ARCHIVE and
 * back. The static createTable and dropTable methods issue the table's DDL. AbstractDao drives the
 * rest: it calls bindValues to fill insert and update statements from the getters, readKey and
 * readEntity to turn cursor rows into keys and objects, and updateKeyAfterInsert to store the
 * generated row id in the object. All of these share one positional contract. Column i of the
 * CREATE TABLE list is bound at parameter index i+1, read at cursor position offset+i, passed as
 * the (i+1)th Archive constructor argument, and described by the Property with ordinal i.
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
 * 创建插件数据库的表
 */
public class ArchiveDao extends AbstractDao<Archive, Long> {

    /**
     * Name of the backing table. createTable and dropTable spell the same name as a quoted
     * literal, so a rename has to change all three places.
     */
    public static final String TABLENAME = "ARCHIVE";
 
    /**
     * Builds the DAO from a DaoConfig alone, with no owning DaoSession.
     */
    public ArchiveDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also passes the owning DaoSession to AbstractDao.
     */
    public ArchiveDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "ARCHIVE" and does
        // nothing when the table is already there. With false, SQLite raises an error if the table
        // exists, so false fits only a fresh or just-dropped database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns 0 to 18 here fix the positions used throughout the class. _id is INTEGER PRIMARY
        // KEY AUTOINCREMENT, so SQLite assigns the key when _id is NULL on insert and does not
        // reuse the ids of deleted rows. Every other column is nullable TEXT, matching Archive's
        // String fields.
        db.execSQL("CREATE TABLE " + constraint + "\"ARCHIVE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"INDEX_CODE\" TEXT," + // 2: indexCode
                "\"TYPE\" TEXT," + // 3: type
                "\"PARENT_INDEX_CODE\" TEXT," + // 4: parentIndexCode
                "\"ORGANIZATION\" TEXT," + // 5: organization
                "\"NETWORK\" TEXT," + // 6: network
                "\"DEV_VENDOR\" TEXT," + // 7: devVendor
                "\"RECORD_DAYS\" TEXT," + // 8: recordDays
                "\"DEV_CLASSIFY_TYPE\" TEXT," + // 9: devClassifyType
                "\"INSTALL_ADDRESS\" TEXT," + // 10: installAddress
                "\"LONGITUDE\" TEXT," + // 11: longitude
                "\"POS_EXTENSION_TYPE\" TEXT," + // 12: posExtensionType
                "\"INSTALL_TIME\" TEXT," + // 13: installTime
                "\"MANAGEMENT_UNIT\" TEXT," + // 14: managementUnit
                "\"MANAGEMENT_TELEPHONE\" TEXT," + // 15: managementTelephone
                "\"SCENE_PIC\" TEXT," + // 16: scenePic
                "\"POLICE_CODE\" TEXT," + // 17: police_code
                "\"DEV_STATE\" TEXT);"); // 18: dev_state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "ARCHIVE", which succeeds even when
        // there is no table; with false, SQLite fails in that case. Either way, every stored
        // Archive row is discarded.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARCHIVE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Archive entity) {
        // The statement is reused across entities, and null fields are skipped rather than bound.
        // Without clearing, a null field would keep the previous entity's value; after
        // clearBindings, every parameter left unbound is NULL.
        stmt.clearBindings();
 
        // Bind indexes are 1-based while column positions are 0-based, so column 0 (_id) is index
        // 1. A null id leaves the parameter NULL so SQLite generates the key; a non-null id is
        // written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Every field below follows the same rule: column n binds at index n+1 and is skipped when
        // null. For example, name (column 1) binds at index 2, and so on up to dev_state (column
        // 18) at index 19.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String indexCode = entity.getIndexCode();
        if (indexCode != null) {
            stmt.bindString(3, indexCode);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String parentIndexCode = entity.getParentIndexCode();
        if (parentIndexCode != null) {
            stmt.bindString(5, parentIndexCode);
        }
 
        String organization = entity.getOrganization();
        if (organization != null) {
            stmt.bindString(6, organization);
        }
 
        String network = entity.getNetwork();
        if (network != null) {
            stmt.bindString(7, network);
        }
 
        String devVendor = entity.getDevVendor();
        if (devVendor != null) {
            stmt.bindString(8, devVendor);
        }
 
        String recordDays = entity.getRecordDays();
        if (recordDays != null) {
            stmt.bindString(9, recordDays);
        }
 
        String devClassifyType = entity.getDevClassifyType();
        if (devClassifyType != null) {
            stmt.bindString(10, devClassifyType);
        }
 
        String installAddress = entity.getInstallAddress();
        if (installAddress != null) {
            stmt.bindString(11, installAddress);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(12, longitude);
        }
 
        String posExtensionType = entity.getPosExtensionType();
        if (posExtensionType != null) {
            stmt.bindString(13, posExtensionType);
        }
 
        String installTime = entity.getInstallTime();
        if (installTime != null) {
            stmt.bindString(14, installTime);
        }
 
        String managementUnit = entity.getManagementUnit();
        if (managementUnit != null) {
            stmt.bindString(15, managementUnit);
        }
 
        String managementTelephone = entity.getManagementTelephone();
        if (managementTelephone != null) {
            stmt.bindString(16, managementTelephone);
        }
 
        String scenePic = entity.getScenePic();
        if (scenePic != null) {
            stmt.bindString(17, scenePic);
        }
 
        String police_code = entity.getPolice_code();
        if (police_code != null) {
            stmt.bindString(18, police_code);
        }
 
        String dev_state = entity.getDev_state();
        if (dev_state != null) {
            stmt.bindString(19, dev_state);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, written against Android's SQLiteStatement.
     * AbstractDao may use either one depending on the statement type it holds, so both bodies must
     * change together whenever a column is added, removed or moved.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Archive entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String indexCode = entity.getIndexCode();
        if (indexCode != null) {
            stmt.bindString(3, indexCode);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String parentIndexCode = entity.getParentIndexCode();
        if (parentIndexCode != null) {
            stmt.bindString(5, parentIndexCode);
        }
 
        String organization = entity.getOrganization();
        if (organization != null) {
            stmt.bindString(6, organization);
        }
 
        String network = entity.getNetwork();
        if (network != null) {
            stmt.bindString(7, network);
        }
 
        String devVendor = entity.getDevVendor();
        if (devVendor != null) {
            stmt.bindString(8, devVendor);
        }
 
        String recordDays = entity.getRecordDays();
        if (recordDays != null) {
            stmt.bindString(9, recordDays);
        }
 
        String devClassifyType = entity.getDevClassifyType();
        if (devClassifyType != null) {
            stmt.bindString(10, devClassifyType);
        }
 
        String installAddress = entity.getInstallAddress();
        if (installAddress != null) {
            stmt.bindString(11, installAddress);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(12, longitude);
        }
 
        String posExtensionType = entity.getPosExtensionType();
        if (posExtensionType != null) {
            stmt.bindString(13, posExtensionType);
        }
 
        String installTime = entity.getInstallTime();
        if (installTime != null) {
            stmt.bindString(14, installTime);
        }
 
        String managementUnit = entity.getManagementUnit();
        if (managementUnit != null) {
            stmt.bindString(15, managementUnit);
        }
 
        String managementTelephone = entity.getManagementTelephone();
        if (managementTelephone != null) {
            stmt.bindString(16, managementTelephone);
        }
 
        String scenePic = entity.getScenePic();
        if (scenePic != null) {
            stmt.bindString(17, scenePic);
        }
 
        String police_code = entity.getPolice_code();
        if (police_code != null) {
            stmt.bindString(18, police_code);
        }
 
        String dev_state = entity.getDev_state();
        if (dev_state != null) {
            stmt.bindString(19, dev_state);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first of the entity's columns; a NULL there yields a null key rather
        // than a value read through getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    public Archive readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row. With offset 0, _id is read at 0
        // and DEV_STATE at 18; with offset 5, they are read at 5 and 23. Each NULL column becomes
        // a null argument, and the argument order must match Archive's constructor.
        Archive entity = new Archive( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // indexCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // parentIndexCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // organization
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // network
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // devVendor
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // recordDays
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // devClassifyType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // installAddress
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // longitude
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // posExtensionType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // installTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // managementUnit
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // managementTelephone
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // scenePic
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // police_code
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // dev_state
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Archive entity, int offset) {
        // Refills an existing Archive through its setters, using the same offsets as above. Every
        // field is overwritten, and a NULL column sets the field to null instead of keeping the
        // old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIndexCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParentIndexCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrganization(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNetwork(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDevVendor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRecordDays(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDevClassifyType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setInstallAddress(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLongitude(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPosExtensionType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setInstallTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setManagementUnit(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setManagementTelephone(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setScenePic(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPolice_code(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDev_state(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Archive entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, which SQLite treats as the rowid, so the row id returned
        // by the insert is the new key. Writing it into the entity lets later updates and deletes
        // find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Archive entity) {
        // Accepts a null entity and returns null for it; otherwise the key is whatever id the
        // Archive currently holds.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Archive entity) {
        // This dereferences entity directly, so it needs a non-null Archive; a null id means the
        // record has no row yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that Archive objects may be changed in place; the setters used by the
        // second readEntity and by updateKeyAfterInsert are what make that possible.
        return true;
    }
    
    /**
     * Properties of entity Archive.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, Archive field name, primary-key flag and
         * column name, and the ordinal equals the column position read by readEntity. Id is the
         * only key, and its column is "_id", not "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property IndexCode = new Property(2, String.class, "indexCode", false, "INDEX_CODE");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property ParentIndexCode = new Property(4, String.class, "parentIndexCode", false, "PARENT_INDEX_CODE");
        public final static Property Organization = new Property(5, String.class, "organization", false, "ORGANIZATION");
        public final static Property Network = new Property(6, String.class, "network", false, "NETWORK");
        public final static Property DevVendor = new Property(7, String.class, "devVendor", false, "DEV_VENDOR");
        public final static Property RecordDays = new Property(8, String.class, "recordDays", false, "RECORD_DAYS");
        public final static Property DevClassifyType = new Property(9, String.class, "devClassifyType", false, "DEV_CLASSIFY_TYPE");
        public final static Property InstallAddress = new Property(10, String.class, "installAddress", false, "INSTALL_ADDRESS");
        public final static Property Longitude = new Property(11, String.class, "longitude", false, "LONGITUDE");
        public final static Property PosExtensionType = new Property(12, String.class, "posExtensionType", false, "POS_EXTENSION_TYPE");
        public final static Property InstallTime = new Property(13, String.class, "installTime", false, "INSTALL_TIME");
        public final static Property ManagementUnit = new Property(14, String.class, "managementUnit", false, "MANAGEMENT_UNIT");
        public final static Property ManagementTelephone = new Property(15, String.class, "managementTelephone", false, "MANAGEMENT_TELEPHONE");
        public final static Property ScenePic = new Property(16, String.class, "scenePic", false, "SCENE_PIC");
        public final static Property Police_code = new Property(17, String.class, "police_code", false, "POLICE_CODE");
        /**
         * Ordinal 18 is the last one, giving 19 columns. A new column needs the next ordinal here
         * plus matching changes in createTable, both bindValues overloads, both readEntity methods
         * and Archive's constructor.
         */
        public final static Property Dev_state = new Property(18, String.class, "dev_state", false, "DEV_STATE");
    }

}
