/*
 * A plain holder for one archive row to be exported to a spreadsheet. It has a Long id plus string
 * columns whose field names are written in upper case. Values are read by reflection on property
 * names, so renaming a field or accessor changes what the export finds for that column. Every
 * column is a String, including record days, coordinates and install time. Any formatting or unit
 * conversion must therefore happen before the bean is filled.
 */
package hik.business.ga.webapp.plugin.excel.entity;

/**
 * 描述：导出到Excel的一行档案；属性名即导出列（ConstantUtil.EXCEL_EXPORT_ARCHIVE_FIELDNAMES），按反射取值
 */
public class ArchiveExcelExportBean {

    /**
     * Boxed, so an id that is never set stays null instead of 0.
     */
    private Long id;
    private String NAME;
    private String INDEX_CODE;
    private String PARENT_INDEX_CODE;
    private String ORG;
    private String NETWORKING;
    private String DEV_VENDOR;
    /**
     * Kept as text, so no numeric parsing or range check happens here.
     */
    private String RECORD_DAYS;
    private String DEV_CLASSIFY_TYPE;
    private String INSTALL_ADDRESS;
    /**
     * Longitude and latitude are kept as text, and no coordinate range is checked.
     */
    private String EXCEL_LONGITUDE;
    private String EXCEL_LATITUDE;
    private String POS_EXTENSION_TYPE;
    private String INSTALL_TIME;
    private String MANAGEMENT_UNIT;
    private String MANAGEMENT_TELEPHONE;
    private String POLICE_CODE;
    private String DEV_STATE;
    /**
     * Three separate picture properties, so each maps to its own export column.
     */
    private String SCENE_PIC1;
    private String SCENE_PIC2;
    private String SCENE_PIC3;

    /**
     * The accessors only store and return values, with no trimming or defaults, so null values
     * reach the export unchanged.
     */
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getNAME() {
        return NAME;
    }
    public void setNAME(String NAME) {
        this.NAME = NAME;
    }
    public String getINDEX_CODE() {
        return INDEX_CODE;
    }
    public void setINDEX_CODE(String INDEX_CODE) {
        this.INDEX_CODE = INDEX_CODE;
    }
    public String getPARENT_INDEX_CODE() {
        return PARENT_INDEX_CODE;
    }
    public void setPARENT_INDEX_CODE(String PARENT_INDEX_CODE) {
        this.PARENT_INDEX_CODE = PARENT_INDEX_CODE;
    }
    public void setORG(String ORG) {
        this.ORG = ORG;
    }
    public String getNETWORKING() {
        return NETWORKING;
    }
    public void setNETWORKING(String NETWORKING) {
        this.NETWORKING = NETWORKING;
    }
    public String getDEV_VENDOR() {
        return DEV_VENDOR;
    }
    public void setDEV_VENDOR(String DEV_VENDOR) {
        this.DEV_VENDOR = DEV_VENDOR;
    }
    public String getRECORD_DAYS() {
        return RECORD_DAYS;
    }
    public void setRECORD_DAYS(String RECORD_DAYS) {
        this.RECORD_DAYS = RECORD_DAYS;
    }
    public String getDEV_CLASSIFY_TYPE() {
        return DEV_CLASSIFY_TYPE;
    }
    public void setDEV_CLASSIFY_TYPE(String DEV_CLASSIFY_TYPE) {
        this.DEV_CLASSIFY_TYPE = DEV_CLASSIFY_TYPE;
    }
    public String getINSTALL_ADDRESS() {
        return INSTALL_ADDRESS;
    }
    public void setINSTALL_ADDRESS(String INSTALL_ADDRESS) {
        this.INSTALL_ADDRESS = INSTALL_ADDRESS;
    }
    public String getEXCEL_LONGITUDE() {
        return EXCEL_LONGITUDE;
    }
    public void setEXCEL_LONGITUDE(String EXCEL_LONGITUDE) {
        this.EXCEL_LONGITUDE = EXCEL_LONGITUDE;
    }
    public String getEXCEL_LATITUDE() {
        return EXCEL_LATITUDE;
    }
    public void setEXCEL_LATITUDE(String EXCEL_LATITUDE) {
        this.EXCEL_LATITUDE = EXCEL_LATITUDE;
    }
    public String getPOS_EXTENSION_TYPE() {
        return POS_EXTENSION_TYPE;
    }
    public void setPOS_EXTENSION_TYPE(String POS_EXTENSION_TYPE) {
        this.POS_EXTENSION_TYPE = POS_EXTENSION_TYPE;
    }
    public String getINSTALL_TIME() {
        return INSTALL_TIME;
    }
    public void setINSTALL_TIME(String INSTALL_TIME) {
        this.INSTALL_TIME = INSTALL_TIME;
    }
    public String getMANAGEMENT_UNIT() {
        return MANAGEMENT_UNIT;
    }
    public void setMANAGEMENT_UNIT(String MANAGEMENT_UNIT) {
        this.MANAGEMENT_UNIT = MANAGEMENT_UNIT;
    }
    public String getMANAGEMENT_TELEPHONE() {
        return MANAGEMENT_TELEPHONE;
    }
    public void setMANAGEMENT_TELEPHONE(String MANAGEMENT_TELEPHONE) {
        this.MANAGEMENT_TELEPHONE = MANAGEMENT_TELEPHONE;
    }
    public String getPOLICE_CODE() {
        return POLICE_CODE;
    }
    public void setPOLICE_CODE(String POLICE_CODE) {
        this.POLICE_CODE = POLICE_CODE;
    }
    public String getDEV_STATE() {
        return DEV_STATE;
    }
    public void setDEV_STATE(String DEV_STATE) {
        this.DEV_STATE = DEV_STATE;
    }
    public String getSCENE_PIC1() {
        return SCENE_PIC1;
    }
    public void setSCENE_PIC1(String SCENE_PIC1) {
        this.SCENE_PIC1 = SCENE_PIC1;
    }
    public String getSCENE_PIC2() {
        return SCENE_PIC2;
    }
    public void setSCENE_PIC2(String SCENE_PIC2) {
        this.SCENE_PIC2 = SCENE_PIC2;
    }
    public String getSCENE_PIC3() {
        return SCENE_PIC3;
    }
    public void setSCENE_PIC3(String SCENE_PIC3) {
        this.SCENE_PIC3 = SCENE_PIC3;
    }
}
