package hik.business.ga.portal.main.model.remote.bean;

/**
 * 描述：xmobile 查询到的应用版本
 */
public class VersionInfoBean {
}
