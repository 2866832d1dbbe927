/*
 * Request body listing the user ids to look up.
 */
package hik.business.ga.login.core.net.reqbean;

/**
 * 描述：按用户 ID 查询用户信息
 */
public class UserInfoRequestBean {
    public String[] userIds;
}
