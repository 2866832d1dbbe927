package hik.business.ga.common.rxbus;

/**
 * 描述：订阅方法的执行线程
 */
public enum ThreadMode {
    /**
     * 发送事件的线程
     */
    CURRENT_THREAD,
    /**
     * 主线程
     */
    MAIN
}
