/*
 * Describes one archive field and its dictionary as read from mobile.json; the class has only
 * getters and nothing in it sets the fields, so they are filled from outside.
 */
package hik.business.ga.webapp.plugin.excel.entity;

import java.util.List;

/**
 * 描述：mobile.json 中的一个档案字段及其字典
 */
public class FieldBean {

    private Long fieldId;
    /**
     * 复制档案时是否带上该字段的值（1 是，0 否）
     */
    private int cloneFlag;
    private String fieldKey;
    private String fieldName;
    /**
     * 是否必填（1 是，0 否）
     */
    private int fieldNeed;
    private String fieldType;
    private List<DictionaryBean> dictionary;

    public Long getFieldId() {
        return fieldId;
    }

    public int getCloneFlag() {
        return cloneFlag;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getFieldNeed() {
        return fieldNeed;
    }

    public String getFieldType() {
        return fieldType;
    }

    public List<DictionaryBean> getDictionary() {
        return dictionary;
    }
}
