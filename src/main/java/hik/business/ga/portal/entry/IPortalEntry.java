package hik.business.ga.portal.entry;

import android.content.Context;

import hik.business.ga.portal.bean.HomeGridIconInfo;
import hik.business.ga.portal.callback.ProductInfosCallback;
import hik.business.ga.portal.callback.SvrAddressCallback;

import java.util.List;
import java.util.Map;

/**
 * @Description 应用组件开放能力
 **/
public interface IPortalEntry {

    /**
     * 是否需要开启大可视
     *
     * @return
     */
    boolean needOpenDst();

    /**
     * 跳转到首页
     *
     * @param context
     */
    void gotoPortalActivity(Context context);

    /**
     * 从BIC获取服务地址
     *
     * @param systemCode
     * @param appCode
     * @param pid
     * @param callback
     */
    void getSvrAddressFromBic(String systemCode, String appCode, String pid, SvrAddressCallback callback);

    /**
     * 获取已获取权限的插件信息
     *
     * @return
     */
    List<HomeGridIconInfo> getUsefulPlugin();

    /**
     * 根据插件中文名称获取插件解压后路径
     *
     * @param webAppName
     * @return
     */
    String getDownloadedPluginPath(String webAppName);

    /**
     * 获取产品信息
     *
     * @param callback
     */
    void getProductInfos(ProductInfosCallback callback);

    /**
     * 获取字典信息
     *
     * @return
     */
    Map<String, String> getDictionary(String type);
}
