/*
 * Implements the portal's public capabilities by handing each call to an existing component. It
 * uses the DSTModel and DownloadPlugin singletons, and creates a fresh BicModel or
 * DictionaryPresenter on each call. It keeps no state of its own, so calls may come in any order.
 */
package hik.business.ga.portal.implement;

import android.content.Context;
import android.content.Intent;

import hik.business.ga.portal.bean.HomeGridIconInfo;
import hik.business.ga.portal.bic.model.BicModel;
import hik.business.ga.portal.callback.ProductInfosCallback;
import hik.business.ga.portal.callback.SvrAddressCallback;
import hik.business.ga.portal.dictionary.presenter.DictionaryPresenter;
import hik.business.ga.portal.dst.DSTModel;
import hik.business.ga.portal.entry.IPortalEntry;
import hik.business.ga.portal.main.DownloadPlugin;
import hik.business.ga.portal.main.views.activity.PortalHomeActivity;

import java.util.List;
import java.util.Map;

/**
 * @Description 应用组件开放能力实现
 **/
public class PortalEntry implements IPortalEntry {
    
    @Override
    public boolean needOpenDst() {
        return DSTModel.getInstance().getDstOpen();
    }
    
    @Override
    public void gotoPortalActivity(Context context) {
        // Launches PortalHomeActivity using the caller's context.
        context.startActivity(new Intent(context, PortalHomeActivity.class));
    }
    
    @Override
    public void getSvrAddressFromBic(String systemCode, String appCode, String pid, SvrAddressCallback callback) {
        // A new BicModel is made for every request. The address is delivered later through the
        // callback, not returned.
        new BicModel().getSvrAddress(systemCode, appCode, pid, callback);
    }
    
    @Override
    public List<HomeGridIconInfo> getUsefulPlugin() {
        // The list comes from the login menu filtered by local download state; see
        // getPermissionPluginList.
        return DownloadPlugin.getInstance().getPermissionPluginList();
    }
    
    @Override
    public String getDownloadedPluginPath(String webAppName) {
        // Returns an empty string when no extracted plugin folder is found.
        return DownloadPlugin.getInstance().getDownloadPluginPath(webAppName);
    }
    
    @Override
    public void getProductInfos(ProductInfosCallback callback) {
        new BicModel().getProductInfos(callback);
    }
    
    @Override
    public Map<String, String> getDictionary(String type) {
        // Builds a new presenter for every lookup, so no dictionary is cached here.
        return new DictionaryPresenter().getDictionary(type);
    }
}
