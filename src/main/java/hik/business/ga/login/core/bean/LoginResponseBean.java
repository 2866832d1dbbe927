/*
 * Login result fields. LoginPresenter stores them, copies the account fields into HiAccount, and
 * uses modifyPswId, loginFailTimes and lockTime to choose the next step.
 */
package hik.business.ga.login.core.bean;

/**
 * 描述：登录结果。modifyPswId 非空表示平台要求先修改密码；
 * 密码错误时 loginFailTimes 为已失败次数，lockTime 为允许的失败次数
 */
public class LoginResponseBean {
    public String userId;
    public String ctgt;
    public int globalPwdStrength;
    public long multiRouteId;
    public String coreAddr;
    public String casAddr;
    public String personName;
    public String personId;
    public String autoLoginTicket;
    public String modifyPswId;
    public int loginFailTimes;
    public int lockTime;
}
