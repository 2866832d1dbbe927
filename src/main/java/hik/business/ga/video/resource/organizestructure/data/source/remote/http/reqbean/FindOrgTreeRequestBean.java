/*
 * Request body for the organization-tree query, holding the set of wanted tree codes.
 */
package hik.business.ga.video.resource.organizestructure.data.source.remote.http.reqbean;

import java.util.HashSet;

/**
 * 描述：查询组织树的请求体：只要这些树编号的树，为空时全部
 */
public class FindOrgTreeRequestBean {
    private final HashSet<String> richOSs;

    public FindOrgTreeRequestBean(HashSet<String> richOSs) {
        this.richOSs = richOSs;
    }
}
