/*
 * Entry point to the plugin's greenDAO database. It registers the four DAO classes for archives,
 * organizations, fields and dictionary items under one schema version, then hands out sessions
 * built from those registrations. The static create and drop helpers run the per-table SQL in a
 * fixed order. DevOpenHelper uses them to create tables on first open and to rebuild them on
 * upgrade.
 */
package hik.business.ga.webapp.plugin.excel.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 描述：插件数据库的入口：建表、删表，并创建会话
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Raising this makes DevOpenHelper.onUpgrade drop every table and its data.
     */
    public static final int SCHEMA_VERSION = 1;

    /** 创建所有表. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, an existing table makes the statement fail.
        ArchiveDao.createTable(db, ifNotExists);
        OrganizationDao.createTable(db, ifNotExists);
        FieldDao.createTable(db, ifNotExists);
        DictionaryDao.createTable(db, ifNotExists);
    }

    /** 删除所有表. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ArchiveDao.dropTable(db, ifExists);
        OrganizationDao.dropTable(db, ifExists);
        FieldDao.dropTable(db, ifExists);
        DictionaryDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which every session clones its DAO configs from.
        registerDaoClass(ArchiveDao.class);
        registerDaoClass(OrganizationDao.class);
        registerDaoClass(FieldDao.class);
        registerDaoClass(DictionaryDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session scope returns the same entity object for the same key within one
        // session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * 开发期的数据库帮助类：首次打开时建表，升级时删除所有表后重建
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Both version numbers are ignored and all stored rows are lost before the tables are
            // recreated.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
