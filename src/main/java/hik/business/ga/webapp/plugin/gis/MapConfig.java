/*
 * Holds a map type name and a search bar flag.
 */
package hik.business.ga.webapp.plugin.gis;

public class MapConfig {

    public String mapType;

    public boolean isSearchBar;

}
