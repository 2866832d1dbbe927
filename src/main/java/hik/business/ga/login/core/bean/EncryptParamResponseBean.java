/*
 * Server response carrying the code id, salt and challenge code used to hash the login password.
 */
package hik.business.ga.login.core.bean;

/**
 * 描述：密码加密参数，pwEncrypt 为 0 时密码以 SHA256(SHA256(密码+salt)+vCode) 传输
 */
public class EncryptParamResponseBean {
    public String codeId;
    public String salt;
    public String vCode;
    public String vcode;
    public int pwEncrypt;
}
