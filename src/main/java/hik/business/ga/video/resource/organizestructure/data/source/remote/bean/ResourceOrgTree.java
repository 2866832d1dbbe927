/*
 * Tree code and name of one organization tree, read-only and filled from the server response.
 */
package hik.business.ga.video.resource.organizestructure.data.source.remote.bean;

/**
 * 描述：组织树
 */
public class ResourceOrgTree {
    private String treeCode;
    private String treeName;

    public String getTreeCode() {
        return treeCode;
    }

    public String getTreeName() {
        return treeName;
    }
}
