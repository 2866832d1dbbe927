/*
 * Holds one menu code the user is permitted to open.
 */
package hik.business.ga.login.entry.bean;

/**
 * 描述：用户有权限的菜单
 */
public class MenuResponseBean {
    public String menuCode;
}
