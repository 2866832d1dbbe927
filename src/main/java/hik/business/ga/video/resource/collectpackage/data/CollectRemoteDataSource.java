/*
 * Fetches a user's favorite groups, the cameras inside them and one camera's details from a remote
 * JSON API, and passes group edit requests through unchanged. Each query builds its request from
 * the caller's config plus the logged-in user's id and returns an RxJava Observable. Inside map,
 * the response code "0" yields converted beans, and any other code shows a toast and yields null.
 * The camera-list query also advances the page counter on the config it is given, so repeated
 * calls with one config walk through the pages. The two private helpers parse the string-encoded
 * record locations and capability sets used by the detail query.
 */
package hik.business.ga.video.resource.collectpackage.data;

import android.text.TextUtils;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.SystemUtil;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.resource.collectpackage.bean.CollectCameraList;
import hik.business.ga.video.resource.collectpackage.bean.CollectConfig;
import hik.business.ga.video.resource.collectpackage.bean.CollectOrgsInfo;
import hik.business.ga.video.resource.collectpackage.bean.CollectResourceInfo;
import hik.business.ga.video.resource.collectpackage.data.reqbean.FindFavCameraRequestBean;
import hik.business.ga.video.resource.collectpackage.data.reqbean.SaveFavGroupRequestBean;
import hik.business.ga.video.resource.organizestructure.bean.ControlUnitInfo;
import hik.business.ga.video.resource.organizestructure.data.source.remote.bean.ResourceList;
import hik.business.ga.video.resource.organizestructure.data.source.remote.http.reqbean.FindResourcesRequestBean;
import hik.business.ga.video.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class CollectRemoteDataSource {

    /**
     * Resolved once through RouteManager, but the user id is read from it on every request, so
     * each query assumes a user is logged in at call time.
     */
    private final ILoginEntry mLoginEntry;
    /**
     * Retrofit proxy bound to BaseServer.SERVER_IP as it stands when this object is constructed;
     * every public method delegates to it.
     */
    private CollectPackageService service;

    public CollectRemoteDataSource() {
        mLoginEntry = RouteManager.getInstance().getEntry(ILoginEntry.class);
        service = RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, CollectPackageService.class);
    }
    public Observable<List<CollectResourceInfo>> getCollectOrgsList(CollectConfig config) {
        String[] resTypies;
        // A null playback flag means no filter: both "playback" and "preview" are sent. A true or
        // false flag sends only the matching single type.
        if (config.isPlayback() == null) {
            resTypies = new String[]{"playback", "preview"};
        } else {
            resTypies = new String[]{(config.isPlayback() ? "playback" : "preview")};
        }
        // The server labels groups in the requested language; any non-Chinese locale falls back to
        // "en_US".
        String lang = SystemUtil.isZhLocalLanguage() ? "zh_CN" : "en_US";
        return service.findAsyncFavGroupByUser(config.getGroupID(), mLoginEntry.getUserInfo().getUserId(), "CAMERA", lang, resTypies)
                .map(new Function<BaseResponseBean<List<CollectOrgsInfo>>, List<CollectResourceInfo>>() {
                    @Override
                    public List<CollectResourceInfo> apply(BaseResponseBean<List<CollectOrgsInfo>> collectResponseBean) throws Exception {
                        // On success a null data list still gives an empty list, not null, so
                        // callers can tell "no groups" apart from a failed call.
                        if ("0".equals(collectResponseBean.code)) {
                            List<CollectResourceInfo> collectResLists = new ArrayList<>();
                            if (collectResponseBean.data != null) {
                                for (CollectOrgsInfo collectOrgInfo : collectResponseBean.data) {
                                    CollectResourceInfo collect = new CollectResourceInfo();
                                    // Every group is marked as a unit-type node, so tree code
                                    // treats it as a folder, while the camera queries use data
                                    // types 2 and 3.
                                    collect.setDataType(ControlUnitInfo.DATA_TYPE_UNIT);
                                    collect.setGroupName(collectOrgInfo.name);
                                    collect.setGroupId(collectOrgInfo.indexCode);
                                    collect.setParentIndexCode(collectOrgInfo.parentIndexCode);
                                    collect.setTotalQuantity(collectOrgInfo.totalQuantity);
                                    collect.setLocalTotalQuantity(collectOrgInfo.localTotalQuantity);
                                    collect.setOnlineQuantity(collectOrgInfo.onlineQuantity);
                                    collect.setLocalOnlineQuantity(collectOrgInfo.localOnlineQuantity);
                                    collect.setShareUser(collectOrgInfo.shareUser);
                                    collect.setLeaf(collectOrgInfo.leaf);
                                    collectResLists.add(collect);
                                }
                            }
                            return collectResLists;
                        }else {
                            // On a failure code the server message is shown to the user and null
                            // is returned instead of a list.
                            ToastUtil.showToast(collectResponseBean.msg);
                            return null;
                        }

                    }
                });
    }

    public Observable<List<CollectResourceInfo>> getCollectCameraList(final CollectConfig collectConfig) {
        // The page number and page size come from collectConfig. The config is also mutated below,
        // so the same instance must be kept across paging calls.
        return service.findFavResourceByPageAndAuth(collectConfig.getCurPage(), collectConfig.getNumPerPage(),
                true, new FindFavCameraRequestBean(collectConfig.getGroupID(), mLoginEntry.getUserInfo().getUserId(), collectConfig.isPlayback()))
                .map(new Function<BaseResponseBean<CollectCameraList>, List<CollectResourceInfo>>() {
                    @Override
                    public List<CollectResourceInfo> apply(BaseResponseBean<CollectCameraList> collectCameraListResponseBean) throws Exception {
                        if ("0".equals(collectCameraListResponseBean.code)) {
                            List<CollectResourceInfo> collectResourceInfos = new ArrayList<>();
                            if (collectCameraListResponseBean.data != null && collectCameraListResponseBean.data.list != null) {
                                for (CollectCameraList.CollectCameraInfo camera : collectCameraListResponseBean.data.list) {
                                    CollectResourceInfo bean = new CollectResourceInfo();
                                    bean.setId(camera.indexCode);
                                    bean.setName(camera.name);
                                    bean.setDataType(2);
                                    bean.setType(camera.cameraType);
                                    bean.setIsOnline(camera.status);

                                    // A null cascade code or one that parses to zero (for example
                                    // "0" or "00") gives flag 0, and "3" gives 1. A non-numeric
                                    // code throws NumberFormatException inside map, which ends the
                                    // stream with an error.
                                    if (camera.cascadeCode == null || Integer.parseInt(camera.cascadeCode) == 0) {
                                        bean.setCascadeFlag(0);
                                    } else {
                                        bean.setCascadeFlag(1);
                                    }

                                    collectResourceInfos.add(bean);
                                }
                            }
                            // The page advances only when this page produced items. Fetching page
                            // 1 with 20 cameras makes the next call ask for page 2, while an empty
                            // page leaves the counter where it was.
                            if (collectResourceInfos.size() > 0) {
                                collectConfig.curPageAdd();
                            }
                            return collectResourceInfos;
                        }else {
                            ToastUtil.showToast(collectCameraListResponseBean.msg);
                            return null;
                        }

                    }
                });
    }

    public Observable<CameraInfo> requestCameraDetailInfoSync(String cameraId, Boolean isPlayback) {
        // The camera id is the only filter, and only the first resource of the reply is used.
        return service.findResourcesByAuthSync(new FindResourcesRequestBean(mLoginEntry.getUserInfo().getUserId(), "0", null, 1, 1, null, isPlayback, cameraId))
                .map(new Function<BaseResponseBean<ResourceList>, CameraInfo>() {
                    @Override
                    public CameraInfo apply(BaseResponseBean<ResourceList> responseBean) throws Exception {
                        ControlUnitInfo controlUnitInfo = null;
                        // controlUnitInfo stays null unless the code is "0", so a failure code
                        // returns null after the toast below.
                        if (responseBean != null && "0".equals(responseBean.code)) {

                            controlUnitInfo = new ControlUnitInfo();
                            ResourceList data = responseBean.data;
                            // On success with an empty list, an unpopulated ControlUnitInfo is
                            // returned rather than null.
                            if (data != null && data.list.size() > 0) {
                                ResourceList.Resource resource = data.list.get(0);
                                controlUnitInfo.setId(resource.indexCode);
                                controlUnitInfo.setName(resource.nameStr);
                                controlUnitInfo.setDataType(3);
                                controlUnitInfo.setType(resource.cameraType);
                                controlUnitInfo.setIsOnline(resource.status);
                                // Unlike the camera-list query, this compares the cascade code as
                                // a string, so "00" gives flag 1 here but 0 there, and a null code
                                // also gives 1.
                                if ("0".equals(resource.cascadeCode)) {
                                    controlUnitInfo.setControlUnitCascadeFlag(0);
                                    controlUnitInfo.setCascadeFlag(0);
                                } else {
                                    controlUnitInfo.setControlUnitCascadeFlag(1);
                                    controlUnitInfo.setCascadeFlag(1);
                                }
                                controlUnitInfo.setDeviceIndexCode(resource.deviceIndexCode);
                                controlUnitInfo.setChannelNo(resource.chanNum);
                                controlUnitInfo.setUserCapability(handleCapability(resource.capabilitySet));
                                controlUnitInfo.setRecordSaveType(handleSaveType(resource.recordLocation));
                                controlUnitInfo.setTreatyType(resource.treatyType);
                                controlUnitInfo.setTransType(resource.transType);
                                controlUnitInfo.setDecodeTag(resource.decodeTag);
                            }
                        }else {
                            // A null response skips the toast and returns null at once.
                            if (responseBean == null) {
                                return null;
                            }
                            ToastUtil.showToast(responseBean.code+" "+responseBean.msg);
                        }

                        return controlUnitInfo;
                    }
                });
    }

    /**
     * 保存收藏组
     * @param entity gabName 根节点名称 groupName 收藏夹名称 groupIndexCode 收藏夹id(根目录为-1） resourceType 资源类型 实况、回放(preview、playback) userId 用户id resIdString 资源id(单个id或组织id字符串数组）
     */
    public Observable<BaseResponseBean<String>> saveFavGroup(SaveFavGroupRequestBean entity) {
        // Passed straight to the service. The response code is not checked here, so callers must
        // inspect BaseResponseBean.code themselves.
        return service.saveFavGroup(entity);
    }

    /**
     * 批量添加资源到收藏组
     * @param resourceIds String 数组
     */
    public Observable<BaseResponseBean<String>> batchSaveResId(String groupId, String resourceType, String[] resourceIds) {
        // Same pass-through as saveFavGroup, with no toast or code handling.
        return service.batchSaveResId(groupId, resourceType, resourceIds);
    }

    /**
     * 批量删除收藏组内的资源
     * @param groupId 收藏组ID
     * @param resourceType  资源类型
     * @param resourceIds 资源ID数组
     */
    public Observable<BaseResponseBean<String>> batchDeleteByResId(String groupId, String resourceType, String[] resourceIds) {
        // Pass-through, and the result code is left to the caller.
        return service.batchDeleteByResId(groupId, resourceType, resourceIds);
    }

    /**
     * 删除收藏组
     */
    public Observable<BaseResponseBean<String>> deleteFavGroup(String groupId) {
        // Pass-through, and the result code is left to the caller.
        return service.deleteFavGroup(groupId);
    }

    /**
     * 编辑收藏组，修改名字
     */
    public Observable<BaseResponseBean<String>> updateFavGroup(String groupId, String groupName) {
        // Pass-through, and the result code is left to the caller.
        return service.updateFavGroup(groupId, groupName);
    }

    /**
     * Splits an underscore-joined list of integers, so "1_2" becomes [1, 2]. An empty value or the
     * literal text "null" gives null rather than an empty list, and a non-numeric part throws
     * NumberFormatException.
     */
    private ArrayList<Integer> handleSaveType(String recordLocation) {
        if (!TextUtils.isEmpty(recordLocation) && !recordLocation.equals("null")) {
            String[] split = recordLocation.split("_");
            ArrayList<Integer> type = new ArrayList<>();
            for (String s : split) {
                type.add(Integer.parseInt(s));
            }
            return type;
        }
        return null;
    }

    private List<Integer> handleCapability(String capabilitySet) {
        List<Integer> capability = new ArrayList<>();
        // An empty or null set gives an empty list, never null, unlike handleSaveType.
        if (TextUtils.isEmpty(capabilitySet)) {
            return capability;
        } else {
            if (capabilitySet.contains("@vss") || capabilitySet.contains("vss@")) {
                capability.add(1);  //录像回放
                capability.add(2);  //录像控制
                capability.add(5);  //实时预览
                capability.add(6);  //录像控制
                capability.add(7);  //录像下载
            }
            // Checked separately from the vss block, so both groups of codes can be added, with
            // vss codes first.
            if (capabilitySet.contains("@ptz") || capabilitySet.contains("ptz@")) {
                capability.add(4);   //PTZ控制
                capability.add(10);  //3D定位
            }
            return capability;
        }
    }

}
