/*
 * Fields sent for a password login, including the optional captcha value and id, the client's
 * network identity and a remember-password flag.
 */
package hik.business.ga.login.core.net.reqbean;

/**
 * 描述：登录请求
 */
public class LoginRequestBean {
    public int authType;
    public String codeId;
    public String password;
    public String verifyCodeValue;
    public String verifyCodeId;
    public String clientIP;
    public String clientMAC;
    public int rememberPassword;
    public String userName;
    public String deviceIdentify;
}
