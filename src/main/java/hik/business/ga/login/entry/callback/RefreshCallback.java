/*
 * Reports a token refresh: success with the new token, or failure with a message.
 */
package hik.business.ga.login.entry.callback;

/**
 * 描述：刷新 token 结果回调
 */
public interface RefreshCallback {
    void success(String token);

    void failure(String msg);
}
