/*
 * Base platform address used when request services are built; SERVER_IP is mutable static state
 * shared across the app.
 */
package hik.business.ga.common.bean;

/**
 * 描述：平台服务地址，登录页保存的地址（SP_ADDRESS）会覆盖默认值
 */
public class BaseServer {
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";
    /**
     * 平台地址，不带结尾的 "/"
     */
    public static String SERVER_IP = HTTPS + "platform.example";
}
