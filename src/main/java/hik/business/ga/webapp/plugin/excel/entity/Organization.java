/*
 * Organization row with a database id, name, code, parent code and a superior flag. Excel import
 * assigns fields by reflection through the property names in the class comment, so renaming name,
 * indexCode, parentIndexcode or isSuperior, or their accessors, breaks that import. The
 * all-arguments constructor takes values in the order id, name, indexCode, parentIndexcode,
 * isSuperior.
 */
package hik.business.ga.webapp.plugin.excel.entity;

/**
 * 描述：组织机构，存于 ORGANIZATION 表；Excel 导入按属性名（name、indexCode、parentIndexcode、isSuperior）反射赋值
 */
public class Organization {

    /**
     * Null until the row is stored; it then holds the database key.
     */
    private Long id;
    /**
     * 组织机构名称
     */
    private String name;
    /**
     * 组织机构编码
     */
    private String indexCode;
    /**
     * 父组织机构编码
     */
    private String parentIndexcode;
    /**
     * 是否有上级节点
     */
    private int isSuperior;

    /**
     * Reflection-based import needs a no-argument constructor, which it then fills through the
     * setters.
     */
    public Organization() {
    }

    public Organization(Long id, String name, String indexCode, String parentIndexcode, int isSuperior) {
        this.id = id;
        this.name = name;
        this.indexCode = indexCode;
        this.parentIndexcode = parentIndexcode;
        this.isSuperior = isSuperior;
    }

    public Long getId() {
        return this.id;
    }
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
    public String getParentIndexcode() {
        return this.parentIndexcode;
    }
    public void setParentIndexcode(String parentIndexcode) {
        this.parentIndexcode = parentIndexcode;
    }
    public int getIsSuperior() {
        return this.isSuperior;
    }
    public void setIsSuperior(int isSuperior) {
        this.isSuperior = isSuperior;
    }
}
