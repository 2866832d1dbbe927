/*
 * Maps menu codes to fixed MenuTempBean entries, all in the same component, built once when the
 * class loads. A lookup by code returns a field of the entry, or a default when the code is
 * absent: an empty string for names, false for flags and -1 for the icon. getMenuTempBean does the
 * reverse, finding an entry by its web app name with a linear scan. Most labels are hard-coded
 * literals.
 */
package hik.business.ga.portal.temp;

import hik.business.ga.common.bean.MenuTempConstants;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.portal.R;

import java.util.HashMap;
import java.util.Map;

public class MenuTempMap {
    /**
     * Package-private and filled in the static block below; HashMap gives no fixed iteration
     * order, which matters to getMenuTempBean.
     */
    static Map<String,MenuTempBean> tempMap;
    static
    {
        // Runs during class initialisation, so the resource lookup for the map label needs AppUtil
        // to return a usable Context before this class is first used.
        tempMap = new HashMap<>();

        // Each entry is keyed by the same code constant that it passes as the bean's second
        // argument.
        tempMap.put(MenuTempConstants.MENU_MSG_CODE, new MenuTempBean(
                "消息",
                MenuTempConstants.MENU_MSG_CODE,
                MenuTempConstants.COMPONENT_NAME,
                MenuTempConstants.MENU_MSG_NAME,
                true, false, R.drawable.ga_portal_home_grid_icon_video_realplay
        ));

        tempMap.put(MenuTempConstants.MENU_REALPLAY_CODE, new MenuTempBean(
                "实时预览",
                MenuTempConstants.MENU_REALPLAY_CODE,
                MenuTempConstants.COMPONENT_NAME,
                MenuTempConstants.MENU_REALPLAY_NAME,
                true, false, R.drawable.ga_portal_home_grid_icon_video_realplay
        ));

        tempMap.put(MenuTempConstants.MENU_PLAYBACK_CODE, new MenuTempBean(
                "录像回放",
                MenuTempConstants.MENU_PLAYBACK_CODE,
                MenuTempConstants.COMPONENT_NAME,
                MenuTempConstants.MENU_PLAYBACK_NAME,
                true, false, R.drawable.ga_portal_home_grid_icon_video_playback
        ));

        tempMap.put(MenuTempConstants.MENU_FILE_CODE, new MenuTempBean(
                "文件管理",
                MenuTempConstants.MENU_FILE_CODE,
                MenuTempConstants.COMPONENT_NAME,
                MenuTempConstants.MENU_FILE_NAME,
                true, false, R.drawable.ga_portal_home_grid_icon_net_control
        ));

        // The only entry whose label comes from string resources.
        tempMap.put(MenuTempConstants.MENU_MAP_CODE, new MenuTempBean(
                AppUtil.getContext().getResources().getString(R.string.ga_portal_home_grid_icon_map),
                MenuTempConstants.MENU_MAP_CODE,
                MenuTempConstants.COMPONENT_NAME,
                MenuTempConstants.MENU_MAP_NAME,
                true, true, R.drawable.ga_portal_home_grid_icon_map
        ));

        tempMap.put(MenuTempConstants.MENU_FACEDET_CODE, new MenuTempBean(
                "人脸检测",
                MenuTempConstants.MENU_FACEDET_CODE,
                MenuTempConstants.COMPONENT_NAME,
                MenuTempConstants.MENU_FACEDET_NAME,
                true, true, R.drawable.ga_portal_home_grid_icon_face_detect
        ));

        tempMap.put(MenuTempConstants.MENU_FACECOM_CODE, new MenuTempBean(
                "人脸比对",
                MenuTempConstants.MENU_FACECOM_CODE,
                MenuTempConstants.COMPONENT_NAME,
                MenuTempConstants.MENU_FACECOM_NAME,
                true, true, R.drawable.ga_portal_home_grid_icon_face_compare
        ));

        tempMap.put(MenuTempConstants.MENU_FACESEA_CODE, new MenuTempBean(
                "人脸搜索",
                MenuTempConstants.MENU_FACESEA_CODE,
                MenuTempConstants.COMPONENT_NAME,
                MenuTempConstants.MENU_FACESEA_NAME,
                true, false, R.drawable.ga_portal_home_grid_icon_face_detect
        ));

        tempMap.put(MenuTempConstants.MENU_VEHICLE_CODE, new MenuTempBean(
                "车辆布控",
                MenuTempConstants.MENU_VEHICLE_CODE,
                MenuTempConstants.COMPONENT_NAME,
                MenuTempConstants.MENU_VEHICLE_NAME,
                false, true, R.drawable.ga_portal_home_grid_icon_vehicle
        ));

        tempMap.put(MenuTempConstants.MENU_OMOA_CODE, new MenuTempBean(
                "档案",
                MenuTempConstants.MENU_OMOA_CODE,
                MenuTempConstants.COMPONENT_NAME,
                MenuTempConstants.MENU_OMOA_NAME,
                false, true, R.drawable.ga_portal_home_grid_icon_omoa
        ));
    }

    /**
     * An unknown code yields an empty string rather than null, e.g. getWebAppName of an unlisted
     * code returns an empty string.
     */
    public static String getWebAppName(String code){
        MenuTempBean bean =  tempMap.get(code);
        return bean == null ? "" : bean.webAppName;
    }

    public static String getAppName(String code){
        MenuTempBean bean =  tempMap.get(code);
        return bean == null ? "" : bean.appName;
    }

    /**
     * Returns isFromLocal, with false for any unknown code.
     */
    public static boolean isFromNative(String code){
        MenuTempBean bean =  tempMap.get(code);
        return bean == null ? false : bean.isFromLocal;
    }

    /**
     * Unknown codes count as not in the grid.
     */
    public static boolean isInGrid(String code){
        MenuTempBean bean =  tempMap.get(code);
        return bean == null ? false : bean.isInGrid;
    }

    /**
     * 通过webAppName查找
     */
    public static MenuTempBean getMenuTempBean(String webAppName){
        // Scans every entry and returns the first bean, in HashMap order, whose webAppName equals
        // the argument, or null when none match.
        for(String key : tempMap.keySet()){
            MenuTempBean bean = tempMap.get(key);
            if(bean.webAppName.equals(webAppName)){
                return bean;
            }
        }

        return null;
    }

    public static int getAppIcon(String code){
        MenuTempBean bean = tempMap.get(code);
        // -1 marks an unknown code, so check for it before passing the result on as a drawable
        // resource id.
        return bean == null ? -1 : bean.drawableId;
    }
}
