package hik.business.ga.common.bean;

/**
 * 描述：全局常量与共享状态
 */
public class Constants {
    /**
     * 上一次按返回键的时间，两次返回间隔小于 2 秒则退出
     */
    public static long TOUCH_TIME = 0;
}
