/*
 * Holder of the plugin list, used as both the version query request and its result.
 */
package hik.business.ga.portal.main.model.bean;

import hik.business.ga.portal.bean.HomeGridIconInfo;

import java.util.List;

/**
 * 描述：插件版本信息查询的请求与结果：插件列表
 */
public class PluginRequestBean {
    public List<HomeGridIconInfo> webAppList;
}
