/*
 * Mutable record for one camera device as stored in the ARCHIVE table: a nullable Long key plus
 * eighteen text attributes, none of them parsed or checked here. ArchiveDao builds instances in
 * two ways: through the all-fields constructor when it reads a new row, and through the setters
 * when it refills an existing object. It writes rows by calling every getter. Because the DAO
 * relies on positional constructor arguments and on these exact accessor names, the fields,
 * constructor order and accessor names have to change together with ArchiveDao.
 */
package hik.business.ga.webapp.plugin.excel.entity;

public class Archive {

    /**
     * 主键
     */
    private Long id;
    /**
     * 摄像头名称
     */
    private String name;
    /**
     * 摄像头编号
     */
    private String indexCode;
    /**
     * 摄像头类型
     */
    private String type;
    /**
     * 父节点编号
     */
    private String parentIndexCode;
    /**
     * 所属组织
     */
    private String organization;
    /**
     * 所属网络
     */
    private String network;
    /**
     * 设备厂商
     */
    private String devVendor;
    /**
     * 存储天数（d）
     */
    private String recordDays;
    /**
     * 装置类型
     */
    private String devClassifyType;
    /**
     * 安装地址
     */
    private String installAddress;
    /**
     * @经纬度
     */
    private String longitude;
    /**
     * 定位拓展类型
     */
    private String posExtensionType;
    /**
     * 安装时间
     */
    private String installTime;
    /**
     * 管理单位
     */
    private String managementUnit;
    /**
     * 管理电话
     */
    private String managementTelephone;
    /**
     * 点位照片路径
     */
    private String scenePic;
    /**
     * 警务编码
     */
    private String police_code;
    /**
     * 在线状态
     */
    private String dev_state;

    /**
     * Arguments follow the ARCHIVE column order exactly: ArchiveDao.readEntity passes cursor
     * position offset+0 as id through offset+18 as dev_state. Eighteen of them are Strings, so
     * swapping two parameters still compiles but silently puts values into the wrong fields. For
     * example, moving longitude ahead of installAddress would store the address text as longitude.
     */
    public Archive(Long id, String name, String indexCode, String type,
                   String parentIndexCode, String organization, String network, String devVendor,
                   String recordDays, String devClassifyType, String installAddress, String longitude,
                   String posExtensionType, String installTime, String managementUnit,
                   String managementTelephone, String scenePic, String police_code, String dev_state) {
        // id may be null, which ArchiveDao.hasKey reads as a record not yet inserted. On insert
        // the DAO leaves the key unbound and then writes the generated row id back through setId.
        this.id = id;
        this.name = name;
        this.indexCode = indexCode;
        this.type = type;
        this.parentIndexCode = parentIndexCode;
        this.organization = organization;
        this.network = network;
        this.devVendor = devVendor;
        this.recordDays = recordDays;
        this.devClassifyType = devClassifyType;
        this.installAddress = installAddress;
        this.longitude = longitude;
        this.posExtensionType = posExtensionType;
        this.installTime = installTime;
        this.managementUnit = managementUnit;
        this.managementTelephone = managementTelephone;
        this.scenePic = scenePic;
        this.police_code = police_code;
        this.dev_state = dev_state;
    }
    /**
     * Leaves every field null. ArchiveDao.bindValues skips null fields, so a record saved without
     * calling any setters becomes a row whose columns are all NULL apart from the generated _id.
     */
    public Archive() {
    }

    public Long getId() {
        return this.id;
    }
    /**
     * ArchiveDao.getKey returns this value, so changing it on an Archive that is already stored
     * makes later key-based DAO calls address a different row, or none.
     */
    public void setId(Long id) {
        this.id = id;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getIndexCode() {
        return this.indexCode;
    }
    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }
    public String getType() {
        return this.type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getParentIndexCode() {
        return this.parentIndexCode;
    }
    public void setParentIndexCode(String parentIndexCode) {
        this.parentIndexCode = parentIndexCode;
    }
    public String getOrganization() {
        return this.organization;
    }
    public void setOrganization(String organization) {
        this.organization = organization;
    }
    public String getNetwork() {
        return this.network;
    }
    public void setNetwork(String network) {
        this.network = network;
    }
    public String getDevVendor() {
        return this.devVendor;
    }
    public void setDevVendor(String devVendor) {
        this.devVendor = devVendor;
    }
    public String getRecordDays() {
        return this.recordDays;
    }
    /**
     * Kept as text, like installTime, so any numeric or date handling of these values happens
     * outside this class.
     */
    public void setRecordDays(String recordDays) {
        this.recordDays = recordDays;
    }
    public String getDevClassifyType() {
        return this.devClassifyType;
    }
    public void setDevClassifyType(String devClassifyType) {
        this.devClassifyType = devClassifyType;
    }
    public String getInstallAddress() {
        return this.installAddress;
    }
    public void setInstallAddress(String installAddress) {
        this.installAddress = installAddress;
    }
    public String getLongitude() {
        return this.longitude;
    }
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
    public String getPosExtensionType() {
        return this.posExtensionType;
    }
    public void setPosExtensionType(String posExtensionType) {
        this.posExtensionType = posExtensionType;
    }
    public String getInstallTime() {
        return this.installTime;
    }
    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }
    public String getManagementUnit() {
        return this.managementUnit;
    }
    public void setManagementUnit(String managementUnit) {
        this.managementUnit = managementUnit;
    }
    public String getManagementTelephone() {
        return this.managementTelephone;
    }
    public void setManagementTelephone(String managementTelephone) {
        this.managementTelephone = managementTelephone;
    }
    public String getScenePic() {
        return this.scenePic;
    }
    public void setScenePic(String scenePic) {
        this.scenePic = scenePic;
    }
    /**
     * Accessor names keep the underscore spelling of the field. ArchiveDao calls getPolice_code
     * and setPolice_code, and the dev_state pair below, so renaming either side breaks the DAO at
     * compile time.
     */
    public String getPolice_code() {
        return this.police_code;
    }
    public void setPolice_code(String police_code) {
        this.police_code = police_code;
    }
    public String getDev_state() {
        return this.dev_state;
    }
    public void setDev_state(String dev_state) {
        this.dev_state = dev_state;
    }
}
