/*
 * Read-only view of the logged-in user; getUserId is the key SplashActivity and
 * SettingLoginFragment pass to PatternLockUtils.
 */
package hik.business.ga.login.entry.bean;

/**
 * 描述：当前登录用户信息
 */
public class UserInfo {
    private String userId;
    private String userName;
    private String personName;
    private String groupId;
    private String groupName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPersonName() {
        return personName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
