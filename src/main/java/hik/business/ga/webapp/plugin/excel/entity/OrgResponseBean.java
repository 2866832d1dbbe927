/*
 * Holds the organization lists returned for an organization-code query; it has only setters, so it
 * is filled and then serialized.
 */
package hik.business.ga.webapp.plugin.excel.entity;

import java.util.List;

/**
 * 描述：按组织编码查询的结果：同级组织列表与逐级上溯的组织列表
 */
public class OrgResponseBean {

    private List<Organization> currentList;
    private List<Organization> parentList;

    public void setCurrentList(List<Organization> currentList) {
        this.currentList = currentList;
    }

    public void setParentList(List<Organization> parentList) {
        this.parentList = parentList;
    }
}
