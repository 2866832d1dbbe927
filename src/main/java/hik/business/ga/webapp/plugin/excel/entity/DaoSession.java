/*
 * Holds one DAO per table for a single session. Each DAO is built from a clone of the master's
 * registered config, using the requested identity scope. Because the configs are cloned, separate
 * sessions do not share identity caches. Each DAO is registered under its entity class so generic
 * session calls reach the right table.
 */
package hik.business.ga.webapp.plugin.excel.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * 描述：插件数据库的会话，持有档案、组织机构、字段和字典四张表的 DAO
 */
public class DaoSession extends AbstractDaoSession {

    private final ArchiveDao archiveDao;
    private final OrganizationDao organizationDao;
    private final FieldDao fieldDao;
    private final DictionaryDao dictionaryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for an unregistered DAO class, and clone would then throw; the same
        // holds for each table below.
        DaoConfig archiveDaoConfig = daoConfigMap.get(ArchiveDao.class).clone();
        // The scope is set on the clone, so the master's config is left unchanged.
        archiveDaoConfig.initIdentityScope(type);
        archiveDao = new ArchiveDao(archiveDaoConfig, this);
        // Registering by entity class lets the session's generic insert, load and delete calls
        // route to this DAO.
        registerDao(Archive.class, archiveDao);

        DaoConfig organizationDaoConfig = daoConfigMap.get(OrganizationDao.class).clone();
        organizationDaoConfig.initIdentityScope(type);
        organizationDao = new OrganizationDao(organizationDaoConfig, this);
        registerDao(Organization.class, organizationDao);

        DaoConfig fieldDaoConfig = daoConfigMap.get(FieldDao.class).clone();
        fieldDaoConfig.initIdentityScope(type);
        fieldDao = new FieldDao(fieldDaoConfig, this);
        registerDao(Field.class, fieldDao);

        DaoConfig dictionaryDaoConfig = daoConfigMap.get(DictionaryDao.class).clone();
        dictionaryDaoConfig.initIdentityScope(type);
        dictionaryDao = new DictionaryDao(dictionaryDaoConfig, this);
        registerDao(Dictionary.class, dictionaryDao);
    }

    public ArchiveDao getArchiveDao() {
        return archiveDao;
    }

    public OrganizationDao getOrganizationDao() {
        return organizationDao;
    }

    public FieldDao getFieldDao() {
        return fieldDao;
    }

    public DictionaryDao getDictionaryDao() {
        return dictionaryDao;
    }
}
