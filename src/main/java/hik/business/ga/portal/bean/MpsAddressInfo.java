/*
 * All fields, the port included, are kept as strings, as the service address query returns them.
 */
package hik.business.ga.portal.bean;

/**
 * 描述：消息推送服务地址
 */
public class MpsAddressInfo {
    public String netprotocol;
    public String ip;
    public String port;
}
