/*
 * Request body naming the application id and operating system to look up.
 */
package hik.business.ga.login.core.bean;

/**
 * 描述：xmobile 应用查询请求
 */
public class QueryAppRequest {
    public String appID;
    public String os;
}
