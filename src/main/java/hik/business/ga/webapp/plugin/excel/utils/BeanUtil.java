/*
 * Static converters between the JSON, Archive entity and bean forms of archive and organization
 * records, plus the title-to-field map that the Excel reader uses to match header cells. Archive
 * keeps a position as one "longitude,latitude" string. ArchiveBean either carries that string in
 * LONGITUDE or holds the two halves in its Excel longitude and latitude fields, while
 * ArchiveExcelExportBean holds only the halves. transformToList joins the halves back into one
 * string, and transformToArchiveBean with false, like the export conversion, splits it. Scene
 * pictures travel as one comma-joined string, except in the export bean, where they fill three
 * separate picture fields.
 */
package hik.business.ga.webapp.plugin.excel.utils;

import android.text.TextUtils;

import hik.business.ga.webapp.plugin.excel.entity.Archive;
import hik.business.ga.webapp.plugin.excel.entity.ArchiveBean;
import hik.business.ga.webapp.plugin.excel.entity.ArchiveExcelExportBean;
import hik.business.ga.webapp.plugin.excel.entity.Organization;
import hik.business.ga.webapp.plugin.excel.entity.OrganizationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeanUtil {
    public static final String YES_ENTRY_TYPE = "1"; //已录入
    public static final String NO_ENTRY_TYPE = "0";  //未录入

    /**
     * Private so the class is used only through its static methods.
     */
    private BeanUtil() {

    }

    /**
     * 将JSON数组中的第一条数据转换成bean
     */
    public static ArchiveBean getArchiveBean(JSONArray jsonArray) {
        // Only the first array element is read, and keys are read in order, so a missing or
        // mistyped key stops the copy there. The method returns null when the array has no element
        // 0 or that element is not a JSON object. When a later key fails, it returns a bean with
        // its earlier fields already set.
        JSONObject jo = null;
        ArchiveBean archiveBean = null;
        try {
            jo = new JSONObject(jsonArray.getString(0));
            archiveBean = new ArchiveBean();
            archiveBean.setId(jo.getLong("id"));
            archiveBean.setNAME(jo.getString("NAME"));
            archiveBean.setINDEX_CODE(jo.getString("INDEX_CODE"));
            archiveBean.setPARENT_INDEX_CODE(jo.getString("PARENT_INDEX_CODE"));
            archiveBean.setORG(jo.getString("ORG"));
            archiveBean.setNETWORKING(jo.getString("NETWORKING"));
            archiveBean.setDEV_VENDOR(jo.getString("DEV_VENDOR"));
            archiveBean.setRECORD_DAYS(jo.getString("RECORD_DAYS"));
            archiveBean.setDEV_CLASSIFY_TYPE(jo.getString("DEV_CLASSIFY_TYPE"));
            archiveBean.setINSTALL_ADDRESS(jo.getString("INSTALL_ADDRESS"));
            archiveBean.setLONGITUDE(jo.getString("LONGITUDE"));
            archiveBean.setPOS_EXTENSION_TYPE(jo.getString("POS_EXTENSION_TYPE"));
            archiveBean.setINSTALL_TIME(jo.getString("INSTALL_TIME"));
            archiveBean.setMANAGEMENT_UNIT(jo.getString("MANAGEMENT_UNIT"));
            archiveBean.setMANAGEMENT_TELEPHONE(jo.getString("MANAGEMENT_TELEPHONE"));
            archiveBean.setPOLICE_CODE(jo.getString("POLICE_CODE"));
            archiveBean.setDEV_STATE(jo.getString("DEV_STATE"));
            archiveBean.setSCENE_PIC(jo.getString("SCENE_PIC"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return archiveBean;
    }

    /**
     * 将ArchiveBean转换成Archive
     *
     * @param archiveBean
     * @param type
     * @return
     */
    public static Archive transformToArchive(ArchiveBean archiveBean, String type) {
        Archive archive = new Archive();
        // The id is copied only when positive; otherwise Archive keeps its own default, so 0 or a
        // negative id is not carried over.
        if (archiveBean.getId() != null && archiveBean.getId() > 0) {
            archive.setId(archiveBean.getId());
        }
        archive.setName(archiveBean.getNAME());
        archive.setIndexCode(archiveBean.getINDEX_CODE());
        // The type comes from the argument, not from the bean.
        archive.setType(type);
        archive.setParentIndexCode(archiveBean.getPARENT_INDEX_CODE());
        archive.setOrganization(archiveBean.getORG());
        archive.setNetwork(archiveBean.getNETWORKING());
        archive.setDevVendor(archiveBean.getDEV_VENDOR());
        archive.setRecordDays(archiveBean.getRECORD_DAYS());
        archive.setDevClassifyType(archiveBean.getDEV_CLASSIFY_TYPE());
        archive.setInstallAddress(archiveBean.getINSTALL_ADDRESS());
        // LONGITUDE is copied as it stands; unlike transformToList, the separate Excel longitude
        // and latitude are not used.
        archive.setLongitude(archiveBean.getLONGITUDE());
        archive.setPosExtensionType(archiveBean.getPOS_EXTENSION_TYPE());
        archive.setInstallTime(archiveBean.getINSTALL_TIME());
        archive.setManagementUnit(archiveBean.getMANAGEMENT_UNIT());
        archive.setManagementTelephone(archiveBean.getMANAGEMENT_TELEPHONE());
        archive.setPolice_code(archiveBean.getPOLICE_CODE());
        archive.setDev_state(archiveBean.getDEV_STATE());
        archive.setScenePic(archiveBean.getSCENE_PIC());
        return archive;
    }

    /**
     * 将ArchiveBeanList转换成ArchiveList
     *
     * @param archiveBeans
     * @param type
     * @return
     */
    public static List<Archive> transformToList(List<ArchiveBean> archiveBeans, String type) {
        // Applies the same mapping as transformToArchive to each bean in order, except for the
        // position.
        List<Archive> allArchive = new ArrayList<>();
        for (ArchiveBean archiveBean : archiveBeans) {
            Archive archive = new Archive();
            if (archiveBean.getId() != null && archiveBean.getId() > 0) {
                archive.setId(archiveBean.getId());
            }
            archive.setName(archiveBean.getNAME());
            archive.setIndexCode(archiveBean.getINDEX_CODE());
            archive.setType(type);
            archive.setParentIndexCode(archiveBean.getPARENT_INDEX_CODE());
            archive.setOrganization(archiveBean.getORG());
            archive.setNetwork(archiveBean.getNETWORKING());
            archive.setDevVendor(archiveBean.getDEV_VENDOR());
            archive.setRecordDays(archiveBean.getRECORD_DAYS());
            archive.setDevClassifyType(archiveBean.getDEV_CLASSIFY_TYPE());
            archive.setInstallAddress(archiveBean.getINSTALL_ADDRESS());
            // The position is rebuilt from the two Excel halves: "120.1" and "30.2" give
            // "120.1,30.2". If either half is empty, longitude stays unset and the bean's
            // LONGITUDE is ignored.
            if (!TextUtils.isEmpty(archiveBean.getEXCEL_LONGITUDE()) &&
                    !TextUtils.isEmpty(archiveBean.getEXCEL_LATITUDE())) {
                String pos = archiveBean.getEXCEL_LONGITUDE() + "," + archiveBean.getEXCEL_LATITUDE();
                archive.setLongitude(pos);
            }
            archive.setPosExtensionType(archiveBean.getPOS_EXTENSION_TYPE());
            archive.setInstallTime(archiveBean.getINSTALL_TIME());
            archive.setManagementUnit(archiveBean.getMANAGEMENT_UNIT());
            archive.setManagementTelephone(archiveBean.getMANAGEMENT_TELEPHONE());
            archive.setPolice_code(archiveBean.getPOLICE_CODE());
            archive.setDev_state(archiveBean.getDEV_STATE());
            archive.setScenePic(archiveBean.getSCENE_PIC());
            allArchive.add(archive);
        }
        return allArchive;
    }

    /**
     * 将Archive转换成ArchiveBean
     *
     * @param archive
     * @param bean 为true时直接保留经纬度字符串，否则拆分为Excel经度和纬度
     * @return
     */
    public static ArchiveBean transformToArchiveBean(Archive archive, boolean bean) {
        ArchiveBean archiveBean = new ArchiveBean();
        archiveBean.setId(archive.getId());
        archiveBean.setNAME(archive.getName());
        archiveBean.setINDEX_CODE(archive.getIndexCode());
        archiveBean.setTYPE(archive.getType());
        archiveBean.setPARENT_INDEX_CODE(archive.getParentIndexCode());
        archiveBean.setORG(archive.getOrganization());
        archiveBean.setNETWORKING(archive.getNetwork());
        archiveBean.setDEV_VENDOR(archive.getDevVendor());
        archiveBean.setRECORD_DAYS(archive.getRecordDays());
        archiveBean.setDEV_CLASSIFY_TYPE(archive.getDevClassifyType());
        archiveBean.setINSTALL_ADDRESS(archive.getInstallAddress());
        // With bean true the joined string is kept whole, as getArchiveBeanList does; with false
        // it is split into the Excel longitude and latitude.
        if (bean) {
            archiveBean.setLONGITUDE(archive.getLongitude());

        } else {
            if (!TextUtils.isEmpty(archive.getLongitude())) {
                String[] lonLatArr = archive.getLongitude().split(",");
                // Only an exact two-part split is kept: "120.1,30.2" sets both halves, while
                // "120.1", "1,2,3" or "120.1," (split drops the trailing empty part) leave both
                // unset.
                if (lonLatArr != null && lonLatArr.length == 2) {
                    archiveBean.setEXCEL_LONGITUDE(lonLatArr[0]);
                    archiveBean.setEXCEL_LATITUDE(lonLatArr[1]);
                }
            }

        }
        archiveBean.setPOS_EXTENSION_TYPE(archive.getPosExtensionType());
        archiveBean.setINSTALL_TIME(archive.getInstallTime());
        archiveBean.setMANAGEMENT_UNIT(archive.getManagementUnit());
        archiveBean.setMANAGEMENT_TELEPHONE(archive.getManagementTelephone());
        // The scene picture string is copied whole, without the three-way split the export
        // conversion does.
        archiveBean.setSCENE_PIC(archive.getScenePic());
        archiveBean.setPOLICE_CODE(archive.getPolice_code());
        archiveBean.setDEV_STATE(archive.getDev_state());
        return archiveBean;
    }

    /**
     * 将Archive转换成ArchiveExcelExportBean
     *
     * @param archive
     * @return
     */
    public static ArchiveExcelExportBean transformToArchiveExcelExportBean(Archive archive) {
        // Type and the joined longitude are not copied; the position reaches the export bean only
        // through the two-part split below.
        ArchiveExcelExportBean archiveBean = new ArchiveExcelExportBean();
        archiveBean.setId(archive.getId());
        archiveBean.setNAME(archive.getName());
        archiveBean.setINDEX_CODE(archive.getIndexCode());
        archiveBean.setPARENT_INDEX_CODE(archive.getParentIndexCode());
        archiveBean.setORG(archive.getOrganization());
        archiveBean.setNETWORKING(archive.getNetwork());
        archiveBean.setDEV_VENDOR(archive.getDevVendor());
        archiveBean.setRECORD_DAYS(archive.getRecordDays());
        archiveBean.setDEV_CLASSIFY_TYPE(archive.getDevClassifyType());
        archiveBean.setINSTALL_ADDRESS(archive.getInstallAddress());
        if (!TextUtils.isEmpty(archive.getLongitude())) {
            // Same two-part rule as transformToArchiveBean: anything other than exactly two parts
            // leaves both halves unset.
            String[] lonLatArr = archive.getLongitude().split(",");
            if (lonLatArr != null && lonLatArr.length == 2) {
                archiveBean.setEXCEL_LONGITUDE(lonLatArr[0]);
                archiveBean.setEXCEL_LATITUDE(lonLatArr[1]);
            }
        }
        archiveBean.setPOS_EXTENSION_TYPE(archive.getPosExtensionType());
        archiveBean.setINSTALL_TIME(archive.getInstallTime());
        archiveBean.setMANAGEMENT_UNIT(archive.getManagementUnit());
        archiveBean.setMANAGEMENT_TELEPHONE(archive.getManagementTelephone());
        archiveBean.setPOLICE_CODE(archive.getPolice_code());
        archiveBean.setDEV_STATE(archive.getDev_state());
        // Empty or null scene pictures leave all three picture fields unset.
        if (!TextUtils.isEmpty(archive.getScenePic())) {
            String[] imageArr = archive.getScenePic().split(",");
            if(imageArr!=null&& imageArr.length>0){
                for (int i = 0; i < imageArr.length; i++) {
                    // Index 0 fills the first field and index 1 the second. Every later index
                    // writes the third field from imageArr[2], so with four names the third field
                    // is written twice with the same value and the fourth name is dropped. Each
                    // value is ConstantUtil.PIC_NAME followed by what StringUtil.getSuffxImage
                    // returns for that name and ConstantUtil.SEPARATOR.
                    if(i==0){
                        archiveBean.setSCENE_PIC1(ConstantUtil.PIC_NAME+ StringUtil.getSuffxImage(imageArr[0],ConstantUtil.SEPARATOR));
                    }else if(i==1){
                        archiveBean.setSCENE_PIC2(ConstantUtil.PIC_NAME+ StringUtil.getSuffxImage(imageArr[1],ConstantUtil.SEPARATOR));
                    }else{
                        archiveBean.setSCENE_PIC3(ConstantUtil.PIC_NAME+ StringUtil.getSuffxImage(imageArr[2],ConstantUtil.SEPARATOR));
                    }
                }
            }
        }

        return archiveBean;
    }

    /**
     * 将ArchiveList转换成ArchiveBeanList
     *
     * @param allArchiveList
     * @return
     */
    public static List<ArchiveBean> getArchiveBeanList(List<Archive> allArchiveList) {
        // Keeps positions as the joined string by calling transformToArchiveBean with true; the
        // result has one bean per archive, in list order.
        List<ArchiveBean> list = new ArrayList();
        for (Archive archive : allArchiveList) {
            list.add(transformToArchiveBean(archive, true));
        }
        return list;
    }

    /**
     * 将Organization转换成OrganizationBean
     *
     * @param organization
     * @return
     */
    public static OrganizationBean transformToOrganizationBean(Organization organization) {
        // Copies only the name, index code and parent index code.
        OrganizationBean organizationBean = new OrganizationBean();
        organizationBean.setName(organization.getName());
        organizationBean.setIndexCode(organization.getIndexCode());
        organizationBean.setParentIndexCode(organization.getParentIndexcode());
        return organizationBean;
    }

    /**
     * 将OrganizationList转换成OrganizationBeanList
     *
     * @param allOrganizationList
     * @return
     */
    public static List<OrganizationBean> getOrganizationBeanList(List<Organization> allOrganizationList) {
        // One OrganizationBean per organization, in list order.
        List<OrganizationBean> list = new ArrayList();
        for (Organization organization : allOrganizationList) {
            list.add(transformToOrganizationBean(organization));
        }
        return list;
    }

    /**
     * 返回标题字段的Map值
     *
     * @param titles
     * @param fields
     * @return
     */
    public static Map<String, String> getFieldMap(String[] titles, String[] fields) {
        // Pairs titles[i] with fields[i]: for example, {"Name","Age"} with {"name","age"} gives
        // Name→name and Age→age. If the lengths differ, the map is empty, so every header in
        // getMapList maps to a null field. A repeated title keeps the field of its last
        // occurrence.
        Map<String, String> titleFieldMap = new HashMap<String, String>();
        if (titles.length == fields.length) {
            for (int i = 0; i < titles.length; i++) {
                titleFieldMap.put(titles[i], fields[i]);
            }
        }
        return titleFieldMap;

    }
}
