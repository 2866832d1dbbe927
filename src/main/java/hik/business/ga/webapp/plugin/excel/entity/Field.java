/*
 * Entity describing one archive field: a fieldID key, a key string, a display name, a type string
 * and two int values, cloneFlag and notNull.
 */
package hik.business.ga.webapp.plugin.excel.entity;

/**
 * 描述：档案字段描述，存于 FIELD 表，主键为 mobile.json 中的 fieldId
 */
public class Field {

    /**
     * Boxed, so an id that is never set stays null.
     */
    private Long fieldID;
    /**
     * Primitive ints, so the empty constructor leaves cloneFlag and notNull at 0.
     */
    private int cloneFlag;
    private String key;
    private String name;
    private int notNull;
    private String type;

    /**
     * Sets every value at once; the empty constructor below leaves the strings null and the ints
     * 0.
     */
    public Field(Long fieldID, int cloneFlag, String key, String name, int notNull, String type) {
        this.fieldID = fieldID;
        this.cloneFlag = cloneFlag;
        this.key = key;
        this.name = name;
        this.notNull = notNull;
        this.type = type;
    }

    public Field() {
    }

    public Long getFieldID() {
        return this.fieldID;
    }
    public void setFieldID(Long fieldID) {
        this.fieldID = fieldID;
    }
    public int getCloneFlag() {
        return this.cloneFlag;
    }
    public void setCloneFlag(int cloneFlag) {
        this.cloneFlag = cloneFlag;
    }
    public String getKey() {
        return this.key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getNotNull() {
        return this.notNull;
    }
    public void setNotNull(int notNull) {
        this.notNull = notNull;
    }
    public String getType() {
        return this.type;
    }
    public void setType(String type) {
        this.type = type;
    }
}
