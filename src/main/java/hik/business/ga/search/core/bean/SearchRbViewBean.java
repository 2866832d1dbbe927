/*
 * Value holder for one search-type radio button, pairing a view id and label with the type code
 * used for searching.
 */
package hik.business.ga.search.core.bean;

/**
 * 描述：搜索类型单选按钮：控件 id、名称、搜索类型（1 姓名，2 身份证，3 车牌，4 设备）
 */
public class SearchRbViewBean {
    public int id;
    public String name;
    public int type;

    public SearchRbViewBean(int id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }
}
