/*
 * Simple XML mapping of a version query response: root Response with a required Status, an
 * optional Description and an optional Param that wraps AppInfo. Because strict is false, unmapped
 * elements are skipped instead of failing the parse.
 */
package hik.business.ga.portal.main.model.remote.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 描述：应用商店版本查询结果（XML）：Status 为 200 时 Param/AppInfo 为最新版本
 */
@Root(name = "Response", strict = false)
public class UpdateVersionXml {
    /**
     * Required, so a response without Status fails to parse.
     */
    @Element(name = "Status")
    public int status;
    @Element(name = "Description", required = false)
    public String description;
    @Element(name = "Param", required = false)
    public Param param;

    @Root(name = "Param", strict = false)
    public static class Param {
        @Element(name = "AppInfo", required = false)
        public AppInfo appInfo;
    }
}
