/*
 * Constant tables with no logic. Each menu code is COMPONENT_NAME, an underscore and the matching
 * NAME value, for example bmobile_realplay and realplay. Keep the two in step when adding a menu.
 */
package hik.business.ga.common.bean;

/**
 * 描述：平台菜单编码（MENU_*_CODE，与登录后查询到的菜单一致）与对应的模块/插件名（MENU_*_NAME，
 * 也是插件的下载目录名）
 */
public class MenuTempConstants {
    /**
     * 移动端组件标识
     */
    public static final String COMPONENT_NAME = "bmobile";

    public static final String MENU_MSG_CODE = "bmobile_message";
    public static final String MENU_MSG_NAME = "message";
    public static final String MENU_REALPLAY_CODE = "bmobile_realplay";
    public static final String MENU_REALPLAY_NAME = "realplay";
    public static final String MENU_PLAYBACK_CODE = "bmobile_playback";
    public static final String MENU_PLAYBACK_NAME = "playback";
    public static final String MENU_FILE_CODE = "bmobile_file";
    public static final String MENU_FILE_NAME = "file";
    public static final String MENU_MAP_CODE = "bmobile_map";
    public static final String MENU_MAP_NAME = "map";

    /**
     * The face menus follow the same code and name pairing as the menus above.
     */
    public static final String MENU_FACEDET_CODE = "bmobile_facedet";
    public static final String MENU_FACEDET_NAME = "facedet";
    public static final String MENU_FACECOM_CODE = "bmobile_facecom";
    public static final String MENU_FACECOM_NAME = "facecom";
    public static final String MENU_FACESEA_CODE = "bmobile_facesea";
    public static final String MENU_FACESEA_NAME = "facesea";
    public static final String MENU_VEHICLE_CODE = "bmobile_vehicle";
    public static final String MENU_VEHICLE_NAME = "vehicle";
    /**
     * These two vehicle names have no menu code constants of their own.
     */
    public static final String MENU_VEHICLE_SEARCH_VEHICLE_NAME = "vehicle_search";
    public static final String MENU_VEHICLE_EXECUTE_CONTROL_NAME = "vehicle_control";
    public static final String MENU_OMOA_CODE = "bmobile_omoa";
    public static final String MENU_OMOA_NAME = "omoa";
    /**
     * MENU_VIDEOBACK_NAME likewise has no matching code constant.
     */
    public static final String MENU_VIDEOBACK_NAME = "videoback";
}
