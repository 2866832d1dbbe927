/*
 * User records returned for a lookup; LoginPresenter keeps only the first.
 */
package hik.business.ga.login.core.bean;

import hik.business.ga.login.entry.bean.UserInfo;

import java.util.List;

/**
 * 描述：用户信息查询结果
 */
public class UserInfosResponseBean {
    public List<UserInfo> list;
}
