package hik.business.ga.login.core.bean;

/**
 * 描述：登录配置
 */
public class LoginConfigBean {
}
