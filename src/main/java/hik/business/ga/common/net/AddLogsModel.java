/*
 * Records an operation only as an info log line under the tag AddLogsModel, built from the
 * component, result and action constants below.
 */
package hik.business.ga.common.net;

import hik.business.ga.common.tools.log.EFLog;

/**
 * 描述：操作日志，记录组件、结果、动作与资源
 */
public class AddLogsModel {
    public static final String COMPONENT_LOGIN = "login";
    public static final String COMPONENT_VIDEO = "video";
    public static final String DO_SUCCESS = "success";
    public static final String DO_FAILED = "failed";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_PLAY_BACK = "playback";

    /**
     * The message is component, action and result, plus resId and resName only when resId is
     * non-null; for example, login, success, login, null, null gives "login login success".
     */
    public static void addLogs(String component, String result, String action, String resId, String resName) {
        EFLog.i("AddLogsModel", component + " " + action + " " + result
                + (resId == null ? "" : " " + resId + " " + resName));
    }
}
