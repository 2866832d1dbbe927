/*
 * Entity for one row of the dictionary table, mapped by DictionaryDao; id is null until the row is
 * inserted, and then the DAO writes the new row id back.
 */
package hik.business.ga.webapp.plugin.excel.entity;

/**
 * 描述：字段字典项，存于 DICTIONARY 表；key 为所属字段的 fieldKey，同一字段下 value 唯一
 */
public class Dictionary {

    private Long id;
    private String key;
    private String name;
    private String value;

    /**
     * Used by DictionaryDao to build an entity from cursor values.
     */
    public Dictionary(Long id, String key, String name, String value) {
        this.id = id;
        this.key = key;
        this.name = name;
        this.value = value;
    }

    /**
     * Builds an empty item to fill before insert.
     */
    public Dictionary() {
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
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
    public String getValue() {
        return this.value;
    }
    public void setValue(String value) {
        this.value = value;
    }
}
