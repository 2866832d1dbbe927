/*
 * Fields sent to sign in with a stored ticket instead of a password.
 */
package hik.business.ga.login.core.net.reqbean;

/**
 * 描述：自动登录（手势解锁）请求
 */
public class AutoLoginRequestBean {
    public String autoLoginTicket;
    public String userName;
    public String clientIP;
    public String clientMAC;
}
