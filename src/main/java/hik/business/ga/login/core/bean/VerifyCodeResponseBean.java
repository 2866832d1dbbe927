/*
 * LoginPresenter keeps verifyCodeId and sends it back with the code the user types.
 */
package hik.business.ga.login.core.bean;

/**
 * 描述：验证码图片（base64）及其 ID
 */
public class VerifyCodeResponseBean {
    public String verifyCodeId;
    public String base64Image;
}
