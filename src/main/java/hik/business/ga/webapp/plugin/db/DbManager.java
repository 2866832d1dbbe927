/*
 * Exposes a singleton facade that turns positional JSONArray arguments into local database work on
 * archives and organizations, plus an Excel file download and a zip upload over HTTP. Each public
 * method reads its inputs by index from the array, delegates to the shared DbModel singleton, and
 * converts the returned entities into beans through BeanUtil. Most methods catch parse and lookup
 * errors, print the stack trace and return a fallback of -1, false or null. The methods that
 * return a List give null both on error and when nothing matches, so callers must treat the two
 * cases alike.
 */
package hik.business.ga.webapp.plugin.db;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hik.business.ga.webapp.plugin.db.model.DbModel;
import hik.business.ga.webapp.plugin.db.model.JsonModel;
import hik.business.ga.webapp.plugin.excel.entity.Archive;
import hik.business.ga.webapp.plugin.excel.entity.ArchiveBean;
import hik.business.ga.webapp.plugin.excel.entity.JsonBean;
import hik.business.ga.webapp.plugin.excel.entity.OrgResponseBean;
import hik.business.ga.webapp.plugin.excel.entity.Organization;
import hik.business.ga.webapp.plugin.excel.entity.OrganizationBean;
import hik.business.ga.webapp.plugin.excel.entity.SearchBean;
import hik.business.ga.webapp.plugin.excel.utils.BeanUtil;
import hik.business.ga.webapp.plugin.excel.utils.ConstantUtil;
import hik.business.ga.webapp.plugin.excel.utils.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DbManager {
    /**
     * One DbModel instance shared by every method, so all calls work on the same data layer.
     */
    private DbModel mDbModel = DbModel.getInstance();

    /**
     * 保存档案数据
     * @param jsonArray json参数
     * @return 主键
     */
    public long saveArchive(JSONArray jsonArray){
        // Stays -1 when BeanUtil yields no bean from the array.
        long result = -1;
        ArchiveBean bean = BeanUtil.getArchiveBean(jsonArray);
        if(bean != null){
            long id = bean.getId();
            Archive archive = BeanUtil.transformToArchive(bean, BeanUtil.YES_ENTRY_TYPE);
            // A positive id means the record already exists, so it is updated and the same id is
            // returned; for example id 5 updates and returns 5, while id 0 inserts and returns the
            // key DbModel assigns.
            if(id > 0){
                mDbModel.updateArchive(archive);
                result = id;
            }else {
                result = mDbModel.addArchive(archive);
            }
        }
        return result;
    }

    /**
     * 删除
     * @param jsonArray 参数(fid)
     * @return 是否
     */
    public boolean remove(JSONArray jsonArray){
        boolean result = false;
        try {
            // Only the first element is read, so ["12"] deletes archive 12 and any further
            // elements are ignored; a null or empty array instead deletes every archive and every
            // organization.
            if(jsonArray != null && jsonArray.length() > 0){
                mDbModel.delArchive(Long.parseLong(jsonArray.getString(0)));
            }else{
                mDbModel.delAllArchive();
                mDbModel.delAllOrg();
            }
            // Reached only when no parse error was thrown, so false means the delete never ran.
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 批量删除
     * @param jsonArray 参数(["1","2","3",……])
     * @return 是否
     */
    public boolean batchDelete(JSONArray jsonArray){
        boolean result = false;
        try {
            // Every id is parsed before any deletion, so one bad value such as "a" throws, nothing
            // is deleted and false is returned.
            Long[] ids = new Long[jsonArray.length()];
            for(int i = 0, len = jsonArray.length(); i < len; i++){
                ids[i] = Long.parseLong(jsonArray.getString(i));
            }
            mDbModel.delBatchArchive(ids);
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 按id查询
     * @param jsonArray 参数({fid})
     * @return 档案JSON对象
     */
    public ArchiveBean queryArchiveById(JSONArray jsonArray){
        ArchiveBean result = null;
        try {
            // Only index 0 is used as the archive id; the bean stays null when no archive has that
            // id.
            Archive archive = mDbModel.queryArchiveById(Long.parseLong(jsonArray.getString(0)));
            if (archive != null){
                result = BeanUtil.transformToArchiveBean(archive, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询全部
     * @return List<ArchiveBean>
     */
    public List<ArchiveBean> queryArchive(){
        List<ArchiveBean> result = null;
        List<Archive> list = mDbModel.queryArchive();
        // An empty result list is reported as null rather than an empty list.
        if(list!=null && list.size()>0){
            result = BeanUtil.getArchiveBeanList(list);
        }
        return result;
    }

    /**
     * 解析字典
     * @param context 上下文
     * @return JsonBean
     */
    public JsonBean getJsonBean(Context context){
        JsonBean result = null;
        try {
            // Any failure while parsing the dictionary is swallowed and yields null.
            result = JsonModel.getInstance().parse(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 处理通用入口查询
     * @param jsonArray 参数(code)
     * @return List<ArchiveBean>
     */
    public List<ArchiveBean> queryEntryList(JSONArray jsonArray){
        List<ArchiveBean> result = null;
        try {
            // The entry code is taken from index 0 and passed unchanged to the query.
            String code = jsonArray.getString(0);
            List<Archive> list = mDbModel.queryEntryList(code);
            if (list != null && list.size() > 0){
                result = BeanUtil.getArchiveBeanList(list);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 处理多条件查询
     * @param jsonArray 参数({SearchBean的Json})
     * @return List<ArchiveBean>
     */
    public List<ArchiveBean> querySearch(JSONArray jsonArray){
        List<ArchiveBean> result = null;
        try{
            Gson gson = new GsonBuilder().create();
            // Index 0 must hold a JSON object string matching SearchBean; malformed JSON throws
            // and is caught below, giving null.
            SearchBean bean = gson.fromJson(jsonArray.getString(0),SearchBean.class);
            if (bean !=null){
                List<Archive> list = mDbModel.querySearch(bean);
                if (list != null && list.size() > 0){
                    result = BeanUtil.getArchiveBeanList(list);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     *机构查询
     * @param jsonArray 条件 参数Json对象
     * @return List<OrganizationBean>
     */
    public List<OrganizationBean> getOrgListByParent(JSONArray jsonArray){
        List<OrganizationBean> result = null;
        try{
            // The parent condition string at index 0 is passed straight to the organization query.
            String condition = jsonArray.getString(0);
            List<Organization> list = mDbModel.queryOrgByParentIndexCode(condition);
            if (list != null && list.size() > 0){
                result = BeanUtil.getOrganizationBeanList(list);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 按机构indexCode查询
     * @param jsonArray 参数(机构indexCode)
     * @return OrgResponseBean
     */
    public OrgResponseBean getOrgListByIndex(JSONArray jsonArray){
        OrgResponseBean result = null;
        try {
            List<Organization> parentList = mDbModel.queryParentOrgByIndexCode(jsonArray.getString(0));
            ArrayList<Organization> currentList = new ArrayList<>();
            // This query fills the list passed in rather than returning one, so the list is
            // created empty first.
            mDbModel.queryCurrentOrgByIndexCode(currentList, jsonArray.getString(0));
            // The response is built only after both queries succeed; any exception leaves the
            // result null.
            result = new OrgResponseBean();
            result.setCurrentList(parentList);
            result.setParentList(currentList);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 下载文件
     * @param jsonArray 参数([url])
     * @return 是否成功
     */
    public boolean downloadFile(JSONArray jsonArray){
        boolean result = false;
        try {
            String url = jsonArray.getString(0);
            // A null or empty URL skips the request and returns false.
            if (!TextUtils.isEmpty(url)){
                // The file is always saved under the same name in the Excel import directory.
                result = HttpUtil.downloadFile(url, ConstantUtil.EXCEL_IMPORT_PATH, "ExcelDownloadArchive.xls");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 上传文件
     * @param jsonArray 参数([url])
     * @return 服务端返回数据
     */
    public String uploadFile(JSONArray jsonArray){
        String result = null;
        try {
            String url = jsonArray.getString(0);
            if(!TextUtils.isEmpty(url)){
                // Every file in the zip directory is sent in one request with the zip content
                // type.
                File file = new File(ConstantUtil.EXCEL_ZIP_PATH);
                File[] fileList = file.listFiles();
                // An empty directory sends nothing and leaves the result null.
                if (fileList.length > 0) {
                    result = HttpUtil.uploadFile(url, fileList, "application/zip");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Private so the only instance is the one the holder creates.
     */
    private DbManager(){}

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and once, with the JVM's class initialization guarding concurrent first calls.
     */
    private static class DbManagerHolder {
        private static final DbManager S_INSTANCE = new DbManager();
    }

    public static DbManager getInstance() {
        return DbManagerHolder.S_INSTANCE;
    }
}
