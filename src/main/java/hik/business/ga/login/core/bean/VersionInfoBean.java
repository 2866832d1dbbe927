package hik.business.ga.login.core.bean;

/**
 * 描述：xmobile 查询到的应用版本
 */
public class VersionInfoBean {
}
