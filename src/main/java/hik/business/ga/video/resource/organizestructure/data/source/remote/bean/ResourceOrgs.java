/*
 * One organization node with its code, name and parent code.
 */
package hik.business.ga.video.resource.organizestructure.data.source.remote.bean;

/**
 * 描述：控制单元（组织）
 */
public class ResourceOrgs {
    public String indexCode;
    public String name;
    public String parentIndexCode;
}
