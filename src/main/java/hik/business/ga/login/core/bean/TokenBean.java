/*
 * Holds the token and its expiry decoded from the refresh ticket.
 */
package hik.business.ga.login.core.bean;

/**
 * 描述：刷新票据（RF）中段解出的内容：Token 与过期时间 teis（秒）
 */
public class TokenBean {
    public String Token;
    public long teis;
}
