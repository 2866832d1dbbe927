/*
 * Organization data sent to the H5 page; it has only setters. Its parentIndexCode has a capital C,
 * unlike Organization's parentIndexcode, so copying between them must be done by hand.
 */
package hik.business.ga.webapp.plugin.excel.entity;

/**
 * 描述：返回给H5的组织机构数据
 */
public class OrganizationBean {

    private String name;
    private String indexCode;
    private String parentIndexCode;

    public void setName(String name) {
        this.name = name;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    public void setParentIndexCode(String parentIndexCode) {
        this.parentIndexCode = parentIndexCode;
    }
}
