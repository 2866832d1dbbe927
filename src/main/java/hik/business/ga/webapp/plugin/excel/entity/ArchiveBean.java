/*
 * Plain mutable holder for one camera record whose field and accessor names are upper-case,
 * column-style spellings such as NAME, INDEX_CODE and DEV_STATE. Compared with Archive, it adds a
 * separate LATITUDE, a REGION_CODE and a second coordinate pair, EXCEL_LONGITUDE and
 * EXCEL_LATITUDE, and it spells the organization and network fields ORG and NETWORKING. ArchiveDao
 * maps Archive, not this class, so nothing in this document stores it in the database. Values
 * enter only through the constructor and setters, and nothing here converts or validates them.
 */
package hik.business.ga.webapp.plugin.excel.entity;

/**
 * Every field starts null; id is the only field that is not a String.
 */
public class ArchiveBean {
        /**
         * 纬度
         */
        private String LATITUDE;

        /**
         * REGION_CODE is not a parameter of the full constructor, so it stays null unless
         * setREGION_CODE is called afterwards.
         */
        private String REGION_CODE;

        /**
         * Accessors repeat the field name verbatim (getLATITUDE, setREGION_CODE and so on), so
         * renaming a field means renaming its getter and setter too, or the pairing by name is
         * lost.
         */
        public String getLATITUDE(){
                return this.LATITUDE;
        }

        public void setLATITUDE(String LATITUDE){
                this.LATITUDE = LATITUDE;
        }

        public String getREGION_CODE(){
                return this.REGION_CODE;
        }

        public void setREGION_CODE(String REGION_CODE){
                this.REGION_CODE = REGION_CODE;
        }
        /**
     * 主键
     */
    private Long id;
    /**
     * 摄像头名称
     */
    private String NAME;
    /**
     * 摄像头编号
     */
    private String INDEX_CODE;
    /**
     * 摄像头类型
     */
    private String TYPE;
    /**
     * 父节点编号
     */
    private String PARENT_INDEX_CODE;
    /**
     * 所属组织
     */
    private String ORG;
    /**
     * 所属网络
     */
    private String NETWORKING;
    /**
     * 设备厂商
     */
    private String DEV_VENDOR;
    /**
     * 存储天数（d）
     */
    private String RECORD_DAYS;
    /**
     * 装置类型
     */
    private String DEV_CLASSIFY_TYPE;
    /**
     * 安装地址
     */
    private String INSTALL_ADDRESS;
    /**
     * 经度
     */
    private String LONGITUDE;
    /**
     * excel经度
     */
    private String EXCEL_LONGITUDE;
    /**
     * excel纬度
     */
    private String EXCEL_LATITUDE;
    /**
     * 定位拓展类型
     */
    private String POS_EXTENSION_TYPE;
    /**
     * 安装时间
     */
    private String INSTALL_TIME;
    /**
     * 管理单位
     */
    private String MANAGEMENT_UNIT;
    /**
     * 管理电话
     */
    private String MANAGEMENT_TELEPHONE;
    /**
     * 点位照片路径
     */
    private String SCENE_PIC;
    /**
     * 警务编码
     */
    private String POLICE_CODE;
    /**
     * 在线状态
     */
    private String DEV_STATE;

    public ArchiveBean() {
    }

    /**
     * Parameter order differs from the field declaration order, and also from Archive's
     * constructor. Here the eleventh argument becomes LATITUDE and the address is twelfth, whereas
     * in Archive's constructor the eleventh argument is the install address. Code ported between
     * the two therefore compiles but shifts every later String by one slot. The 22 parameters are
     * assigned one to one, and EXCEL_LONGITUDE and EXCEL_LATITUDE come right after LONGITUDE.
     */
    public ArchiveBean(Long id, String NAME, String INDEX_CODE, String TYPE,
                       String PARENT_INDEX_CODE, String ORG, String NETWORKING, String DEV_VENDOR,
                       String RECORD_DAYS, String DEV_CLASSIFY_TYPE,String LATITUDE, String INSTALL_ADDRESS, String LONGITUDE, String EXCEL_LONGITUDE,
                       String EXCEL_LATITUDE, String POS_EXTENSION_TYPE, String INSTALL_TIME, String MANAGEMENT_UNIT,
                       String MANAGEMENT_TELEPHONE, String SCENE_PIC, String POLICE_CODE, String DEV_STATE) {
        // Every field except REGION_CODE is assigned below; REGION_CODE keeps its default null.
        this.id = id;
        this.NAME = NAME;
        this.INDEX_CODE = INDEX_CODE;
        this.TYPE = TYPE;
        this.PARENT_INDEX_CODE = PARENT_INDEX_CODE;
        this.ORG = ORG;
        this.NETWORKING = NETWORKING;
        this.DEV_VENDOR = DEV_VENDOR;
        this.RECORD_DAYS = RECORD_DAYS;
        this.DEV_CLASSIFY_TYPE = DEV_CLASSIFY_TYPE;
        this.LATITUDE = LATITUDE;
        this.INSTALL_ADDRESS = INSTALL_ADDRESS;
        this.LONGITUDE = LONGITUDE;
        // The EXCEL_ pair is stored next to LONGITUDE and LATITUDE without any copying between
        // them, so the two coordinate pairs can hold different values for the same record.
        this.EXCEL_LONGITUDE = EXCEL_LONGITUDE;
        this.EXCEL_LATITUDE = EXCEL_LATITUDE;
        this.POS_EXTENSION_TYPE = POS_EXTENSION_TYPE;
        this.INSTALL_TIME = INSTALL_TIME;
        this.MANAGEMENT_UNIT = MANAGEMENT_UNIT;
        this.MANAGEMENT_TELEPHONE = MANAGEMENT_TELEPHONE;
        this.SCENE_PIC = SCENE_PIC;
        this.POLICE_CODE = POLICE_CODE;
        this.DEV_STATE = DEV_STATE;

    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNAME() {
        return this.NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getINDEX_CODE() {
        return this.INDEX_CODE;
    }

    public void setINDEX_CODE(String INDEX_CODE) {
        this.INDEX_CODE = INDEX_CODE;
    }

    public String getTYPE() {
        return this.TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getPARENT_INDEX_CODE() {
        return this.PARENT_INDEX_CODE;
    }

    public void setPARENT_INDEX_CODE(String PARENT_INDEX_CODE) {
        this.PARENT_INDEX_CODE = PARENT_INDEX_CODE;
    }

    /**
     * ORG and NETWORKING do not match the column names ORGANIZATION and NETWORK that ArchiveDao
     * uses for the ARCHIVE table. LATITUDE, REGION_CODE and the EXCEL_ pair have no column there
     * at all. A name-based copy between this bean and that table therefore leaves these fields
     * unmatched, while fields such as INDEX_CODE or DEV_STATE share the column spelling.
     */
    public String getORG() {
        return this.ORG;
    }

    public void setORG(String ORG) {
        this.ORG = ORG;
    }

    public String getNETWORKING() {
        return this.NETWORKING;
    }

    public void setNETWORKING(String NETWORKING) {
        this.NETWORKING = NETWORKING;
    }

    public String getDEV_VENDOR() {
        return this.DEV_VENDOR;
    }

    public void setDEV_VENDOR(String DEV_VENDOR) {
        this.DEV_VENDOR = DEV_VENDOR;
    }

    public String getDEV_CLASSIFY_TYPE() {
        return this.DEV_CLASSIFY_TYPE;
    }

    public void setDEV_CLASSIFY_TYPE(String DEV_CLASSIFY_TYPE) {
        this.DEV_CLASSIFY_TYPE = DEV_CLASSIFY_TYPE;
    }

    public String getINSTALL_ADDRESS() {
        return this.INSTALL_ADDRESS;
    }

    public void setINSTALL_ADDRESS(String INSTALL_ADDRESS) {
        this.INSTALL_ADDRESS = INSTALL_ADDRESS;
    }

    /**
     * LONGITUDE holds one coordinate only; its latitude lives in LATITUDE at the top of the class,
     * whereas Archive carries a single longitude field and no latitude.
     */
    public String getLONGITUDE() {
        return this.LONGITUDE;
    }

    public void setLONGITUDE(String LONGITUDE) {
        this.LONGITUDE = LONGITUDE;
    }

    public String getPOS_EXTENSION_TYPE() {
        return this.POS_EXTENSION_TYPE;
    }

    public void setPOS_EXTENSION_TYPE(String POS_EXTENSION_TYPE) {
        this.POS_EXTENSION_TYPE = POS_EXTENSION_TYPE;
    }

    public String getINSTALL_TIME() {
        return this.INSTALL_TIME;
    }

    public void setINSTALL_TIME(String INSTALL_TIME) {
        this.INSTALL_TIME = INSTALL_TIME;
    }

    public String getMANAGEMENT_UNIT() {
        return this.MANAGEMENT_UNIT;
    }

    public void setMANAGEMENT_UNIT(String MANAGEMENT_UNIT) {
        this.MANAGEMENT_UNIT = MANAGEMENT_UNIT;
    }

    public String getMANAGEMENT_TELEPHONE() {
        return this.MANAGEMENT_TELEPHONE;
    }

    public void setMANAGEMENT_TELEPHONE(String MANAGEMENT_TELEPHONE) {
        this.MANAGEMENT_TELEPHONE = MANAGEMENT_TELEPHONE;
    }

    public String getSCENE_PIC() {
        return this.SCENE_PIC;
    }

    public void setSCENE_PIC(String SCENE_PIC) {
        this.SCENE_PIC = SCENE_PIC;
    }

    /**
     * Plain pass-through accessors; no fallback to LONGITUDE or LATITUDE when the EXCEL_ values
     * are null.
     */
    public String getEXCEL_LONGITUDE() {
        return this.EXCEL_LONGITUDE;
    }

    public void setEXCEL_LONGITUDE(String EXCEL_LONGITUDE) {
        this.EXCEL_LONGITUDE = EXCEL_LONGITUDE;
    }

    public String getEXCEL_LATITUDE() {
        return this.EXCEL_LATITUDE;
    }

    public void setEXCEL_LATITUDE(String EXCEL_LATITUDE) {
        this.EXCEL_LATITUDE = EXCEL_LATITUDE;
    }

    public String getPOLICE_CODE() {
        return this.POLICE_CODE;
    }

    public void setPOLICE_CODE(String POLICE_CODE) {
        this.POLICE_CODE = POLICE_CODE;
    }

    public String getDEV_STATE() {
        return this.DEV_STATE;
    }

    public void setDEV_STATE(String DEV_STATE) {
        this.DEV_STATE = DEV_STATE;
    }

    /**
     * RECORD_DAYS stays a String, so a value such as "30" is kept as text and no day count is
     * computed here.
     */
    public String getRECORD_DAYS() {
        return this.RECORD_DAYS;
    }

    public void setRECORD_DAYS(String RECORD_DAYS) {
        this.RECORD_DAYS = RECORD_DAYS;
    }

}
