/*
 * Server response carrying the user's type as a number.
 */
package hik.business.ga.login.core.bean;

/**
 * 描述：用户类型，登录时作为 authType 传输
 */
public class UserTypeResponseBean {
    public int userType;
}
