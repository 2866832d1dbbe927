/*
 * Checked exception that pairs a message with a platform error code string, which
 * BaseNetObserver.onError passes on to onFail.
 */
package hik.business.ga.common.exception;

/**
 * 描述：携带平台错误码的异常
 */
public class GAException extends Exception {
    private final String code;

    public GAException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
