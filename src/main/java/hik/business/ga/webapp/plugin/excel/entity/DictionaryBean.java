/*
 * Read-only name and value pair for one field option; it has no setters or constructor arguments,
 * so only code that writes the fields directly can fill it.
 */
package hik.business.ga.webapp.plugin.excel.entity;

/**
 * 描述：mobile.json 中字段的一个可选项
 */
public class DictionaryBean {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
