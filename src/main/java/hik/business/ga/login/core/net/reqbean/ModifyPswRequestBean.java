/*
 * Fields sent to change a password: the current and new password, plus the code id and salt that
 * accompany them.
 */
package hik.business.ga.login.core.net.reqbean;

/**
 * 描述：修改密码请求
 */
public class ModifyPswRequestBean {
    public int type;
    public String passwordIdentity;
    public String optIndexCode;
    public int passwordLevel;
    public String optPassword;
    public String codeId;
    public String salt;
    public String newPassword;
}
