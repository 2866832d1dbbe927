/*
 * Stores and queries the app's form fields, dictionary entries, organizations and archives in the
 * greenDAO database "omoa-db" through one shared instance. The constructor opens the database and
 * session, and init() then fetches the four DAOs. Until init() runs, every method does nothing or
 * returns null, -1 or 0. Organization lookups follow parent index codes up or across the tree.
 * Imported archives are checked against per-column patterns and then inserted or updated by id or
 * index code.
 */
package hik.business.ga.webapp.plugin.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.webapp.plugin.excel.entity.Archive;
import hik.business.ga.webapp.plugin.excel.entity.ArchiveDao;
import hik.business.ga.webapp.plugin.excel.entity.DaoMaster;
import hik.business.ga.webapp.plugin.excel.entity.DaoSession;
import hik.business.ga.webapp.plugin.excel.entity.Dictionary;
import hik.business.ga.webapp.plugin.excel.entity.DictionaryDao;
import hik.business.ga.webapp.plugin.excel.entity.Field;
import hik.business.ga.webapp.plugin.excel.entity.FieldDao;
import hik.business.ga.webapp.plugin.excel.entity.Organization;
import hik.business.ga.webapp.plugin.excel.entity.OrganizationDao;
import hik.business.ga.webapp.plugin.excel.entity.SearchBean;
import hik.business.ga.webapp.plugin.excel.utils.ConstantUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.greendao.query.QueryBuilder;

public class DbModel {
    /**
     * Created lazily on the first getInstance() call and reused afterwards.
     */
    private static DbModel single;
    private FieldDao fieldDao;
    private DaoSession mDaoSession;
    private DaoMaster mDaoMaster;
    private ArchiveDao archiveDao;
    private OrganizationDao organizationDao;
    private DictionaryDao dictionaryDao;
    private SQLiteDatabase db;
    /**
     * Initialised before the constructor body runs, so the application context must already be
     * available when the instance is first created.
     */
    private DaoMaster.DevOpenHelper mHelper = new DaoMaster.DevOpenHelper(AppUtil.getContext(), "omoa-db", null);

    private DbModel() {
        db = mHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    public static DbModel getInstance() {
        if (single == null) {
            single = new DbModel();
        }
        return single;
    }

    /**
     * Must be called once after getInstance() and before any other method, because each method
     * tests its DAO field for null and skips the work while it is unset.
     */
    public void init() {
        fieldDao = mDaoSession.getFieldDao();
        archiveDao = mDaoSession.getArchiveDao();
        organizationDao = mDaoSession.getOrganizationDao();
        dictionaryDao = mDaoSession.getDictionaryDao();
    }

    //field
    public void addField(Field field) {
        if (fieldDao != null) {
            // An entity whose key already exists replaces the stored row instead of raising a
            // constraint error.
            fieldDao.insertOrReplace(field);
        }
    }

    public void delField(long id) {
        if (fieldDao != null) {
            fieldDao.deleteByKey(id);
        }
    }

    public void updateField(Field field) {
        if (fieldDao != null) {
            fieldDao.update(field);
        }
    }

    public List<Field> queryField() {
        if (fieldDao != null) {
            return fieldDao.loadAll();
        }
        return null;
    }

    //字典
    public void addDictionary(Dictionary dictionary) {
        if (dictionaryDao != null) {
            dictionaryDao.insertOrReplace(dictionary);
        }
    }

    //org
    public void delAllOrg() {
        if (organizationDao != null) {
            organizationDao.deleteAll();
        }
    }

    public void addBatchOrg(List<Organization> organizationList) {
        if (organizationDao != null) {
            for (Organization organization : organizationList) {
                // Saves each item separately, so a large list is not written in a single
                // transaction.
                organizationDao.save(organization);
            }
        }
    }

    public List<Organization> queryOrgByParentIndexCode(String parentIndexCode) {
        if (organizationDao != null) {
            QueryBuilder<Organization> queryBuilder = organizationDao.queryBuilder().where(OrganizationDao.Properties.ParentIndexcode.eq(parentIndexCode));
            // parentIndexCode must not be null. The root code "-1" also restricts results to IsSuperior
            // == 0.
            if(parentIndexCode.equals("-1")){
                queryBuilder.where(OrganizationDao.Properties.IsSuperior.eq(0));
            }
            // The lazy list loads rows on demand and, because of forCurrentThread(), should be
            // read on the calling thread.
            return queryBuilder.build().forCurrentThread().listLazy();
        }
        return null;
    }

    /**
     * Walks from the given code up through parent codes, appending each organization found, so the
     * list goes from that node to the highest reachable ancestor. The walk stops at the first code
     * with no matching row. Any exception, such as a code matching several rows, is printed, and
     * the list keeps what was already added.
     */
    public void queryCurrentOrgByIndexCode(List<Organization> organizationList, String code) {
        if (organizationDao != null) {
            try {
                Organization organization = getOrgByIndexCode(code);
                if (organization == null) {
                    return;
                }
                organizationList.add(organization);
                queryCurrentOrgByIndexCode(organizationList, organization.getParentIndexcode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the siblings of the given organization, itself included, by listing all children of
     * its parent; returns null if the code is unknown.
     */
    public List<Organization> queryParentOrgByIndexCode(String code) {
        if (organizationDao != null) {
            Organization organization = getOrgByIndexCode(code);
            if (organization == null) {
                return null;
            }
            return queryOrgByParentIndexCode(organization.getParentIndexcode());
        }
        return null;
    }


    /**
     * unique() returns null when nothing matches and fails when more than one row has the code.
     */
    public Organization getOrgByIndexCode(String code) {
        if (organizationDao != null) {
            return organizationDao.queryBuilder().
                    where(OrganizationDao.Properties.IndexCode.eq(code)).
                    build().
                    unique();
        }
        return null;
    }

    public List<Organization> queryOrganization() {
        if (organizationDao != null) {
            return organizationDao.loadAll();
        }
        return null;
    }


    //archive
    public long addArchive(Archive archive) {
        if (archiveDao != null) {
            // Returns the new row id, while -1 signals that init() has not run.
            return archiveDao.insert(archive);
        }
        return -1;
    }

    public void addBatchArchive(List<Archive> archiveList) {
        if (archiveDao != null) {
            for (Archive archive : archiveList) {
                // The scene picture is cleared on every imported archive, so an update also blanks
                // any picture already stored for that row.
                archive.setScenePic("");
                if (isFilter(archive)) {
                    continue;
                }
                //如果数据库里没有当前档案,则插入,如果有则更新
                if (archive.getId() != null && archive.getId() > 0) {
                    Archive archiveTemp = queryArchiveById(archive.getId());
                    if (archiveTemp == null) {
                        archiveDao.insert(archive);
                    } else {
                        archive.setId(archiveTemp.getId());
                        archiveDao.update(archive);
                    }
                } else {
                    Archive archiveTemp = getArchiveByIndexCode(archive.getIndexCode());
                    if (archiveTemp == null) {
                        archiveDao.insert(archive);
                    } else {
                        archive.setId(archiveTemp.getId());
                        archiveDao.update(archive);
                    }
                }
            }
        }
    }

    /**
     * 过滤excel文档不合格属性
     */
    private Boolean isFilter(Archive archive) {
        if (TextUtils.isEmpty(archive.getName())) {
            return true;
        }
        if (!TextUtils.isEmpty(archive.getInstallTime())) {
            // Requires yyyy-MM-dd with a non-zero year, two-digit month and a day valid for that
            // month, with February capped at 28. For example 2019-02-28 passes, while 2019-02-29
            // or 2019-2-28 causes the archive to be skipped.
            if (isRegMatcher(archive.getInstallTime(), "([0-9]{3}[1-9]|[0-9]{2}[1-9][0-9]{1}|[0-9]{1}[1-9][0-9]{2}|[1-9][0-9]{3})-(((0[13578]|1[02])-(0[1-9]|[12][0-9]|3[01]))|((0[469]|11)-(0[1-9]|[12][0-9]|30))|(02-(0[1-9]|[1][0-9]|2[0-8])))")) {
                return true;
            }
        }

        if (!TextUtils.isEmpty(archive.getManagementTelephone())) {
            // Accepts only an optionally signed number with an optional decimal part. For example
            // +8613800 passes, but 138-0000 fails and the archive is skipped.
            if (isRegMatcher(archive.getManagementTelephone(), "[+-]?\\d+(\\.\\d+)?")) {
                return true;
            }
        }

        if (!TextUtils.isEmpty(archive.getRecordDays())) {
            if (isRegMatcher(archive.getRecordDays(), "[+-]?\\d+(\\.\\d+)?")) {
                return true;
            }
        }

        if ("0".equals(archive.getParentIndexCode())) {
            return true;
        }

        if (!TextUtils.isEmpty(archive.getDevClassifyType())) {
            // Allows only letters, digits, underscore, whitespace, Chinese characters, dots and
            // hyphens. A value such as A/B fails because of the slash.
            if (isRegMatcher(archive.getDevClassifyType(), "(\\w|\\s|[\\u4E00-\\u9FA5]|\\.|\\-)*")) {
                return true;
            }
        }

        if (!TextUtils.isEmpty(archive.getDevVendor())) {
            if (isRegMatcher(archive.getDevVendor(), "(\\w|\\s|[\\u4E00-\\u9FA5]|\\.|\\-)*")) {
                return true;
            }
        }

        if (!TextUtils.isEmpty(archive.getDev_state())) {
            if (isRegMatcher(archive.getDev_state(), "(\\w|\\s|[\\u4E00-\\u9FA5]|\\.|\\-)*")) {
                return true;
            }
        }


        if (!TextUtils.isEmpty(archive.getIndexCode())) {
            if (isRegMatcher(archive.getIndexCode(), "(\\w|\\s|[\\u4E00-\\u9FA5]|\\.|\\-)*")) {
                return true;
            }
        }


        if (!TextUtils.isEmpty(archive.getManagementUnit())) {
            if (isRegMatcher(archive.getManagementUnit(), "(\\w|\\s|[\\u4E00-\\u9FA5]|\\.|\\-)*")) {
                return true;
            }
        }

        if (!TextUtils.isEmpty(archive.getNetwork())) {
            if (isRegMatcher(archive.getNetwork(), "(\\w|\\s|[\\u4E00-\\u9FA5]|\\.|\\-)*")) {
                return true;
            }
        }


        if (!TextUtils.isEmpty(archive.getOrganization())) {
            if (isRegMatcher(archive.getOrganization(), "(\\w|\\s|[\\u4E00-\\u9FA5]|\\.|\\-)*")) {
                return true;
            }
        }

        if (!TextUtils.isEmpty(archive.getPosExtensionType())) {
            if (isRegMatcher(archive.getPosExtensionType(), "(\\w|\\s|[\\u4E00-\\u9FA5]|\\.|\\-)*")) {
                return true;
            }
        }
        return false;
    }

    //数据过滤
    private boolean isRegMatcher(String field, String reg) {
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(field);
        if (!m.matches()) {
            return true;
        }
        return false;
    }

    public void updateArchive(Archive archive) {
        if (archiveDao != null) {
            archiveDao.update(archive);
        }
    }

    public List<Archive> queryArchive() {
        if (archiveDao != null) {
            return archiveDao.loadAll();
        }
        return null;
    }

    public int queryArchiveListSize() {
        if (archiveDao != null) {
            // Loads every archive row just to count them, so the cost grows with the table size.
            return archiveDao.queryBuilder().build().forCurrentThread().list().size();
        }
        return 0;
    }

    public List<Archive> queryEntryList(String tagId) {
        if (archiveDao != null) {
            // Returns at most ConstantUtil.ARCHIVE_LIST_SIZE archives of the given type, lowest
            // ids first, as a lazy list.
            return archiveDao.queryBuilder().
                    where(ArchiveDao.Properties.Type.eq(tagId)).
                    limit(ConstantUtil.ARCHIVE_LIST_SIZE)
                    .orderAsc(ArchiveDao.Properties.Id)
                    .build()
                    .forCurrentThread()
                    .listLazy();
        }
        return null;
    }

    public Archive queryArchiveById(long id) {
        if (archiveDao != null) {
            return archiveDao.loadByRowId(id);
        }
        return null;
    }

    public Archive getArchiveByIndexCode(String indexCode) {
        if (archiveDao != null && !TextUtils.isEmpty(indexCode)) {
            return archiveDao.queryBuilder().
                    where(ArchiveDao.Properties.IndexCode.eq(indexCode)).
                    build().
                    unique();
        }
        return null;
    }

    public void delArchive(long id) {
        if (archiveDao != null) {
            archiveDao.deleteByKey(id);
        }
    }

    public void delAllArchive() {
        if (archiveDao != null) {
            archiveDao.deleteAll();
        }
    }

    public void delBatchArchive(Long[] ids) {
        if (archiveDao != null) {
            // Deletes all the given keys within one transaction.
            archiveDao.deleteByKeyInTx(ids);
        }
    }

    public List<Archive> querySearch(SearchBean bean) {
        if (archiveDao != null && bean != null) {
            QueryBuilder queryBuilder;
            queryBuilder = archiveDao.queryBuilder();
            queryBuilder.where(ArchiveDao.Properties.Type.eq(bean.getType()));
            if (!TextUtils.isEmpty(bean.getName())) {
                queryBuilder.where(ArchiveDao.Properties.Name.like("%" + bean.getName() + "%"));
            }
            // When the bean does not ask for longitude, only archives whose longitude is null or
            // empty are kept. The scene-picture check below works the same way.
            if (!bean.isLongitude()) {
                queryBuilder.whereOr(ArchiveDao.Properties.Longitude.isNull(), ArchiveDao.Properties.Longitude.eq(""));
            }
            if (!bean.isInstallPic()) {
                queryBuilder.whereOr(ArchiveDao.Properties.ScenePic.isNull(), ArchiveDao.Properties.ScenePic.eq(""));
            }
            if (!TextUtils.isEmpty(bean.getNetworkType())) {
                queryBuilder.where(ArchiveDao.Properties.Network.eq(bean.getNetworkType()));
            }
            queryBuilder.orderAsc(ArchiveDao.Properties.InstallTime)
                    .build();
            // listLazy() builds and runs the query from the builder's accumulated conditions,
            // giving results sorted by install time.
            return queryBuilder.listLazy();
        }
        return null;
    }
}
