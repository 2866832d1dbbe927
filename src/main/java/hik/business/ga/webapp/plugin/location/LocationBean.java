/*
 * Plain coordinate pair, in degrees, serialized as the JSON location reply.
 */
package hik.business.ga.webapp.plugin.location;

/**
 *  定位信息
 *
 */

public class LocationBean {
    public double latitude;
    public double longitude;

}
