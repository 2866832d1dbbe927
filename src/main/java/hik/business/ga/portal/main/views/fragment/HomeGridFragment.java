/*
 * Shows the home menu grid for the list of HomeGridIconInfo passed through newInstance, and turns
 * taps on its cells into downloads or module launches. A tap on a non-local item first registers a
 * DownloaderListener with DownloadPlugin that refreshes the grid on each download event, then
 * hands the item to HomeGridPresenter. openDownloadPlugin, openNativePlugin and showToast make up
 * the HomeGridContact.View side for that presenter. They check module and runtime permissions
 * before starting a plugin through entries looked up from RouteManager. Plugin name and path are
 * kept in fields between a permission request and its result, so onRequestPermissionsResult can
 * finish the launch.
 */
package hik.business.ga.portal.main.views.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsabex.mobile.face.detect.entry.IDetectEntry;
import com.hikvision.map.entry.IMapEntry;

import hik.business.ga.common.base.AppFragment;
import hik.business.ga.common.bean.MenuTempConstants;
import hik.business.ga.common.net.download.DownloaderListener;
import hik.business.ga.common.rxbus.RxBus;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.portal.R;
import hik.business.ga.portal.bean.HomeGridIconInfo;
import hik.business.ga.portal.dst.DSTModel;
import hik.business.ga.portal.main.DownloadPlugin;
import hik.business.ga.portal.main.HomeGridContact;
import hik.business.ga.portal.main.model.bean.DownloadWebAppEvent;
import hik.business.ga.portal.main.presenter.HomeGridPresenter;
import hik.business.ga.portal.main.views.adapter.HomeGridAdapter;
import hik.business.ga.portal.main.views.widgets.grid.AppGrid;
import hik.business.ga.portal.util.ModulePermissionUtil;
import hik.business.ga.videoback.entry.IVideobackEntry;
import hik.business.ga.webapp.entry.IWebAppEntry;
import hik.mobile.face.compare.entry.IFaceCompareEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Package:        hik.business.ga.portal.main
 * ClassName:      HomeGridFragment
 * Description:    主页菜单部分（包含菜单grid）
 */
public class HomeGridFragment extends AppFragment implements HomeGridContact.View {
    /**
     * Bundle key shared by newInstance and initData for the icon list.
     */
    private static final String APP_GRID_ARRAYLIST = "app_grid_arraylist";
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult to tell
     * which launch to resume; each must stay distinct from the others.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 256;
    private static final int PERMISSIONS_REQUEST_LOCATION = 257;
    private static final int PERMISSIONS_REQUEST_CAMERA_AND_LOCATION = 258;
    private AppGrid mAppGrid;
    private HomeGridContact.Presenter mPresenter;
    private HomeGridAdapter mHomeGridAdapter;
    private List<HomeGridIconInfo> mHomeGridIconList = null;
    private IVideobackEntry mVideobackEntry;
    private IDetectEntry mDetectEntry;
    private IFaceCompareEntry mFaceCompareEntry;
    private IWebAppEntry mWebAppEntry;
    private IMapEntry mMapEntry;
    /**
     * Set by openDownloadPlugin and read again in onRequestPermissionsResult, because the launch
     * after a permission grant happens in a later callback that no longer has the original
     * arguments.
     */
    private String appName;
    private String pluginPath;

    public static HomeGridFragment newInstance(ArrayList<HomeGridIconInfo> list) {
        Bundle args = new Bundle();
        HomeGridFragment fragment = new HomeGridFragment();
        args.putParcelableArrayList(APP_GRID_ARRAYLIST, list);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ga_portal_fragment_home_grid, container, false);
        // The order matters: loadData needs the list read by initData and the AppGrid found by
        // initView.
        initData();
        initView(view);
        loadData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 关闭当前界面清除下载中的列表
        DownloadPlugin.getInstance().clearDownloadingMap();
    }

    private void initData() {
        // A missing list becomes an empty one so that loadData sees size zero instead of null.
        mHomeGridIconList = getArguments().getParcelableArrayList(APP_GRID_ARRAYLIST);
        if (mHomeGridIconList == null) {
            mHomeGridIconList = new ArrayList<>();
        }
        mPresenter = new HomeGridPresenter(this);
    }


    private void initView(View view) {
        mAppGrid = (AppGrid) view.findViewById(R.id.ga_portal_home_gridview);
    }

    private void loadData() {
        // With an empty list no adapter is created and no tap handler is registered, so the grid
        // shows no items.
        if (mHomeGridIconList != null && mHomeGridIconList.size() > 0) {
            mHomeGridAdapter = new HomeGridAdapter(_mActivity, mHomeGridIconList);
            mAppGrid.setAppGridAdapter(mHomeGridAdapter);
            mHomeGridAdapter.setDownloadListener(new HomeGridAdapter.DownloadListener() {
                @Override public void openApp(final HomeGridIconInfo module, String downloadUrl) {
                    // Local items skip download tracking and go straight to the presenter.
                    if (!module.isFromLocal) {
                        // The listener is keyed by webAppName, and its callbacks ask the grid to
                        // rebind, which makes the adapter reread progress and download state from
                        // DownloadPlugin.
                        DownloadPlugin.getInstance().setDownloaderListener(module.webAppName, new DownloaderListener() {
                            @Override public void onStart() {
                                mHomeGridAdapter.notifyDataSetChanged();
                            }

                            @Override public void onProgress(int process) {
                                mHomeGridAdapter.notifyDataSetChanged();
                            }

                            @Override public void onFinished(String filePath) {
                                mHomeGridAdapter.notifyDataSetChanged();
                                // The event is posted only when DownloadPlugin reports the plugin
                                // as downloaded at the time the finish callback runs.
                                if (DownloadPlugin.getInstance().isDownloaded(module.webAppName)) {
                                    DownloadWebAppEvent event = new DownloadWebAppEvent(true);
                                    RxBus.get().send(event);
                                }
                            }

                            @Override public void onException(Exception e) {
                                // The plugin is reset to the not-downloaded state before the
                                // rebind, so that the rebind draws its cell as not downloaded.
                                DownloadPlugin.getInstance().setResetUndownload(module.webAppName);
                                ToastUtil.showToast(AppUtil.getContext(), getString(R.string.ga_portal_download_fail));
                                mHomeGridAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    // Reached for local and remote items alike, after any listener above is
                    // registered, so the listener is in place before the presenter handles the
                    // item.
                    mPresenter.openApp(module, downloadUrl);
                }
            });
        }
    }

    private void changeSize(int row, int col) {
        mAppGrid.setNumRows(row);
        mAppGrid.setNumColumns(col);
        mAppGrid.update();
    }

    @Override public void onDestroyView() {
        // 关闭当前界面清除监听
        DownloadPlugin.getInstance().clearDownloadListener();
        super.onDestroyView();
    }

    @Override
    public void openDownloadPlugin(String pluginName, String pluginPath) {
        this.appName = pluginName;
        this.pluginPath = pluginPath;
        // The map launch needs both coarse and fine location; if either is missing, both are
        // requested and the launch resumes under PERMISSIONS_REQUEST_LOCATION.
        if (MenuTempConstants.MENU_MAP_NAME.equals(pluginName)) { // 地图插件启动逻辑
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // 有定位权限，根据DST开关选择插件入口
                if (DSTModel.getInstance().getDstOpen()) { // DST开启，使用web插件入口
                    getWebAppEntry().gotoDownloadPlugin(getActivity(), pluginName, pluginPath, 0, null);
                } else {
                    getMapEntry().gotoDownloadPlugin(getActivity(), pluginName, pluginPath, 0, null);
                }
            } else {
                // 获取定位权限
                requestPermissions(new String[] {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, PERMISSIONS_REQUEST_LOCATION);
            }
        } else if (MenuTempConstants.MENU_OMOA_NAME.equals(pluginName)) { // OMOA插件启动逻辑
            // The OMOA launch needs both location permissions and the camera; the three are
            // requested in the order coarse, fine, camera, which the result handler relies on when
            // it picks a failure message.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                // 有定位和摄像头的权限，打开插件
                getWebAppEntry().gotoDownloadPlugin(getActivity(), pluginName, pluginPath, 0, null);
            } else {
                // 获取定位和摄像头权限
                requestPermissions(new String[] {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA
                }, PERMISSIONS_REQUEST_CAMERA_AND_LOCATION);
            }
        } else if (MenuTempConstants.MENU_VEHICLE_NAME.equals(pluginName) || MenuTempConstants.MENU_VEHICLE_SEARCH_VEHICLE_NAME.equals(pluginName)
                || MenuTempConstants.MENU_VEHICLE_EXECUTE_CONTROL_NAME.equals(pluginName)) {
            // The vehicle menu names open through the web app entry with no runtime permission
            // check; a plugin name matching none of the branches opens nothing.
            getWebAppEntry().gotoDownloadPlugin(getActivity(), pluginName, pluginPath, 0, null);
        }
    }

    /**
     * Each branch needs both the module permission from ModulePermissionUtil and a name match; a
     * name that fails every check launches nothing and shows no message.
     */
    @Override
    public void openNativePlugin(String nativePluginName) {
        // 判断是否在模块权限列表内
        if (ModulePermissionUtil.hasPermissionToModule(MenuTempConstants.MENU_VIDEOBACK_NAME) &&
                MenuTempConstants.MENU_VIDEOBACK_NAME.equals(nativePluginName)) {
            // 视频回传
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED){
                // 申请授予摄像头的权限
                requestPermissions(new String[] {
                        Manifest.permission.CAMERA
                }, PERMISSIONS_REQUEST_CAMERA);
            } else {
                // The camera is already granted here, so video back opens directly; when it is
                // not, the launch resumes in onRequestPermissionsResult under
                // PERMISSIONS_REQUEST_CAMERA.
                getVideobackEntry().gotoVideoPassBackActivity(_mActivity);
            }
        } else if (ModulePermissionUtil.hasPermissionToModule(MenuTempConstants.MENU_FACEDET_NAME) &&
                MenuTempConstants.MENU_FACEDET_NAME.equals(nativePluginName)) {
            // 人脸检测
            getDetectEntry().goToDetectMainView(_mActivity);
        } else if (ModulePermissionUtil.hasPermissionToModule(MenuTempConstants.MENU_FACECOM_NAME) &&
                MenuTempConstants.MENU_FACECOM_NAME.equals(nativePluginName)) {
            // 人脸比对
            getFaceCompareEntry().gotoFaceCompareActivity(_mActivity);
        } else if (ModulePermissionUtil.hasPermissionToModule(MenuTempConstants.MENU_MAP_NAME) &&
                MenuTempConstants.MENU_MAP_NAME.equals(nativePluginName)) {
            // 地图
            getMapEntry().gotoMap(_mActivity);
        }

    }

    @Override
    public void showToast(int resId) {
        ToastUtil.showToast(getActivity(), getResources().getString(resId));
    }

    /**
     * Each entry getter looks its module entry up from RouteManager on first use and caches it in
     * its field, so later calls reuse the same object.
     */
    private IWebAppEntry getWebAppEntry() {
        if (mWebAppEntry == null) {
            mWebAppEntry = RouteManager.getInstance().getEntry(IWebAppEntry.class);
        }
        return mWebAppEntry;
    }

    private IVideobackEntry getVideobackEntry() {
        if (mVideobackEntry == null) {
            mVideobackEntry = RouteManager.getInstance().getEntry(IVideobackEntry.class);
        }
        return mVideobackEntry;
    }

    private IDetectEntry getDetectEntry() {
        if (mDetectEntry == null) {
            mDetectEntry = RouteManager.getInstance().getEntry(IDetectEntry.class);
        }
        return mDetectEntry;
    }

    private IFaceCompareEntry getFaceCompareEntry() {
        if (mFaceCompareEntry == null) {
            mFaceCompareEntry = RouteManager.getInstance().getEntry(IFaceCompareEntry.class);
        }
        return mFaceCompareEntry;
    }

    private IMapEntry getMapEntry() {
        if (mMapEntry == null) {
            mMapEntry = RouteManager.getInstance().getEntry(IMapEntry.class);
        }
        return mMapEntry;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // A camera result with an empty array does nothing: neither the launch nor the failure
        // toast happens.
        if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getVideobackEntry().gotoVideoPassBackActivity(_mActivity);
                } else {
                    ToastUtil.showToast(getActivity(), getString(R.string.ga_portal_request_camera_permission_fail));
                }
            }
        } else if (requestCode == PERMISSIONS_REQUEST_LOCATION) {
            // Every result must be granted before the launch, which uses the appName and
            // pluginPath stored when the request was made.
            boolean isPermissionOk = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isPermissionOk = false;
                    break;
                }
            }
            if (isPermissionOk) {
                // 与openDownloadPlugin相同，根据DST开关选择插件入口
                if (DSTModel.getInstance().getDstOpen()) {
                    getWebAppEntry().gotoDownloadPlugin(getActivity(), appName, pluginPath, 0, null);
                } else {
                    getMapEntry().gotoDownloadPlugin(getActivity(), appName, pluginPath, 0, null);
                }
            } else {
                ToastUtil.showToast(getActivity(), getString(R.string.ga_portal_request_location_permission_fail));
            }
        } else if (requestCode == PERMISSIONS_REQUEST_CAMERA_AND_LOCATION) {
            // The same all-granted rule applies to the combined OMOA request.
            boolean isPermissionOk = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isPermissionOk = false;
                    break;
                }
            }
            if (isPermissionOk) {
                getWebAppEntry().gotoDownloadPlugin(getActivity(), appName, pluginPath, 0, null);
            } else {
                // Indexes follow the request order: 0 and 1 are the location permissions and 2 is
                // the camera. A location denial wins, so for denied, granted, denied only the
                // location message shows, while for granted, granted, denied the camera message
                // shows.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED ||
                        grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToast(getActivity(), getString(R.string.ga_portal_request_location_permission_fail));
                } else if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToast(getActivity(), getString(R.string.ga_portal_request_camera_permission_fail));
                }
            }
        }
    }

}
