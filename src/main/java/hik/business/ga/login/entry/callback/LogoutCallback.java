/*
 * Reports the logout outcome: success without data, or failure with a message.
 */
package hik.business.ga.login.entry.callback;

/**
 * 描述：注销结果回调
 */
public interface LogoutCallback {
    void success();

    void failure(String msg);
}
