package hik.business.ga.login.modify;

/**
 * 描述：移动端修改密码登录结果
 */
public class ModifyPwdBean {
}
