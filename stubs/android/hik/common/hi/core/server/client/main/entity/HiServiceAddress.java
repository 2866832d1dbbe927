/*
 * Stand-in for the maker's core-service SDK (hik.common.hi.core...HiServiceAddress), which no
 * registry serves: one address of a platform service (its key, e.g. "websocketPort", protocol, ip,
 * port). The platform lists serving addresses only, so each is "enable".
 */
package hik.common.hi.core.server.client.main.entity;

public class HiServiceAddress {
    private String key;
    private String netprotocol;
    private String ip;
    private String port;

    public String getKey() { return key; }
    public String getState() { return "enable"; }
    public String getNetProtocol() { return netprotocol; }
    public String getIP() { return ip; }
    public String getPort() { return port; }
}
