/*
 * Fetches organisation trees, control units and cameras for the logged-in user from the platform
 * server and turns each response into ControlUnitInfo objects, which the code also hands out as
 * CameraInfo. Requests run either as RxJava Observables through service or as blocking Retrofit
 * calls through syncService. Each request is built at call time from the current user ID and the
 * paging or search settings in the config passed in. The camera mappers share handleCapability and
 * handleSaveType to decode the capability and record-location strings. getCameraInfoList and
 * searchCameraInfoList move the page counter in their config forward whenever a page comes back
 * non-empty, so calling them again fetches the next page.
 */
package hik.business.ga.video.resource.organizestructure.data.source.remote;

import android.text.TextUtils;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.exception.GAException;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.TracerHelper;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.bean.ServerInfo;
import hik.business.ga.video.resource.organizestructure.bean.ControlUnitInfo;
import hik.business.ga.video.resource.organizestructure.bean.ResourceConfig;
import hik.business.ga.video.resource.organizestructure.bean.SearchConfig;
import hik.business.ga.video.resource.organizestructure.data.source.remote.bean.ResourceList;
import hik.business.ga.video.resource.organizestructure.data.source.remote.bean.ResourceOrgTree;
import hik.business.ga.video.resource.organizestructure.data.source.remote.bean.ResourceOrgs;
import hik.business.ga.video.resource.organizestructure.data.source.remote.http.ResourceOrgsService;
import hik.business.ga.video.resource.organizestructure.data.source.remote.http.reqbean.FindOrgTreeRequestBean;
import hik.business.ga.video.resource.organizestructure.data.source.remote.http.reqbean.FindResourcesRequestBean;
import hik.business.ga.video.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Remote source for the organisation tree and the cameras under it. Every mapper treats only the
 * response code "0" as success. Any other code shows the server message as a toast, and the caller
 * gets an error (GAException with the code, NoSuchElementException for one camera; an empty list
 * in requestCameraDetailInfos, null from the *Sync methods) instead of data.
 */
public class ResourceOrgsRemoteDataSource {

    /**
     * Login entry looked up once when the object is created. Every request method reads
     * getUserInfo().getUserId() from it when it builds its request, so the ID sent is the one
     * current at call time, not at construction.
     */
    private final ILoginEntry mLoginEntry = RouteManager.getInstance().getEntry(ILoginEntry.class);

    /**
     * Retrofit service whose methods return Observables; all Observable-returning methods here go
     * through it. The base address BaseServer.SERVER_IP is read once, when the field is
     * initialised.
     */
    ResourceOrgsService service = RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP,
            ResourceOrgsService.class);

    /**
     * Second Retrofit service built with createJsonApiWithSync, whose methods return Call objects.
     * It is used only by the two *Sync methods, which run call.execute() and so block the calling
     * thread until the response or an IOException arrives.
     */
    ResourceOrgsService syncService = RetrofitCreateHelper.createJsonApiWithSync(BaseServer
            .SERVER_IP, ResourceOrgsService.class);

    /**
     * 获取控制单元列表
     *
     * @param resourceConfig 自定义分页参数
     * @param currentServer 服务信息
     * @return Observable<List<ControlUnitInfo>>
     */
    public Observable<List<ControlUnitInfo>> getControlUnitInfoList(final ResourceConfig resourceConfig,
                                                                    final ServerInfo currentServer) {
        // Asks for the organisations directly under resourceConfig's current control unit within
        // its tree, filtered by resource type "CAMERA" and the config's auth codes. The map below
        // runs once per response, not at the time this method is called.
        return service.findAsyncOrgsByAuth(mLoginEntry.getUserInfo().getUserId(),
                "CAMERA", resourceConfig.getTreeCode(),
                resourceConfig.getCurControlUnitID(), resourceConfig.getAuthCodes())
                .map(new Function<BaseResponseBean<List<ResourceOrgs>>, List<ControlUnitInfo>>() {
                    @Override
                    public List<ControlUnitInfo> apply(BaseResponseBean<List<ResourceOrgs>>
                                                               listBaseResponseBean) throws
                            Exception {
                        // A null code fails "0".equals and takes the error branch, so a response
                        // with no code becomes a GAException rather than a NullPointerException.
                        String code = listBaseResponseBean.code;
                        if ("0".equals(code)) {
                            List<ControlUnitInfo> controlUnitInfoList = new ArrayList<>();
                            List<ResourceOrgs> resultOrgList = listBaseResponseBean.data;
                            // Code "0" with null data is treated as "no children" and yields an
                            // empty list, not an error.
                            if (resultOrgList != null) {
                                for (ResourceOrgs resourceOrg : resultOrgList) {
                                    ControlUnitInfo controlUnitInfo =
                                            new ControlUnitInfo();
                                    controlUnitInfo.setOrganizeID(resourceOrg.indexCode);
                                    controlUnitInfo.setOrganizeName(resourceOrg.name);
                                    controlUnitInfo.setParentID(resourceOrg.parentIndexCode);
                                    /** 设置当前控制单元 dataType = 1 */
                                    controlUnitInfo.setDataType(ControlUnitInfo.DATA_TYPE_UNIT);
                                    // The tree code comes from the config rather than the
                                    // response, so every child unit stays tagged with the tree the
                                    // user is browsing and later drill-down requests reuse it.
                                    controlUnitInfo.setTreeCode(resourceConfig.getTreeCode());
                                    controlUnitInfoList.add(controlUnitInfo);
                                }
                            }
                            return controlUnitInfoList;
                        } else {
                            ToastUtil.showToast(listBaseResponseBean.msg);
                            throw new GAException(code, listBaseResponseBean.msg);
                        }
                    }
                });

    }

    /**
     * Lists the organisation trees visible to the user, filtered through richOSs, which goes into
     * the request body. Each tree becomes one top-level ControlUnitInfo entry.
     */
    public Observable<List<ControlUnitInfo>> findOrgTreesList(final ResourceConfig
                                                                      resourceConfig,
                                                              ServerInfo currentServer,
                                                              HashSet<String> richOSs) {
        FindOrgTreeRequestBean findOrgTreeRequestBean = new FindOrgTreeRequestBean(richOSs);
        return service.findOrgTreesByAuthAndParam(mLoginEntry.getUserInfo().getUserId(),
                findOrgTreeRequestBean)
                .map(new Function<BaseResponseBean<List<ResourceOrgTree>>,
                        List<ControlUnitInfo>>() {
                    @Override
                    public List<ControlUnitInfo> apply(BaseResponseBean<List<ResourceOrgTree>>
                                                               listBaseResponseBean) throws
                            Exception {
                        // Same success rule as the other mappers: only code "0" maps data, and
                        // anything else shows a toast and fails the stream with a GAException.
                        String code = listBaseResponseBean.code;
                        if ("0".equals(code)) {
                            List<ControlUnitInfo> controlUnitInfoList = new ArrayList<>();
                            List<ResourceOrgTree> resultOrgTreeList = listBaseResponseBean.data;
                            if (resultOrgTreeList != null) {
                                for (ResourceOrgTree resourceOrgTree : resultOrgTreeList) {
                                    ControlUnitInfo controlUnitInfo =
                                            new ControlUnitInfo();
                                    // Every tree entry gets the same organize ID "-1" and no
                                    // parent ID, so these entries can only be told apart by the
                                    // tree code set from the response just below.
                                    controlUnitInfo.setOrganizeID("-1");
                                    controlUnitInfo.setOrganizeName(resourceOrgTree.getTreeName
                                            ());
                                    /** 设置当前控制单元 dataType = 1 */
                                    controlUnitInfo.setTreeCode(resourceOrgTree.getTreeCode());
                                    controlUnitInfo.setDataType(ControlUnitInfo.DATA_TYPE_UNIT);
                                    controlUnitInfoList.add(controlUnitInfo);
                                }
                            }
                            return controlUnitInfoList;
                        } else {
                            ToastUtil.showToast(listBaseResponseBean.msg);
                            throw new GAException(code, listBaseResponseBean.msg);
                        }
                    }
                });
    }

    /**
     * 获取设备资源列表
     *
     * @param resourceConfig 自定义分页参数
     * @param currentServer 服务信息
     * @return Observable<List<ControlUnitInfo>>
     */
    public Observable<List<ControlUnitInfo>> getCameraInfoList(final ResourceConfig
            resourceConfig, ServerInfo currentServer) {
        // Builds a paged camera query for one control unit. Compared with the other callers of
        // this constructor, the sixth argument carries the search text and the last the index
        // codes; both are null here, so the query is by tree, unit and page only.
        FindResourcesRequestBean findResourcesRequestBean = new FindResourcesRequestBean(
                mLoginEntry.getUserInfo().getUserId(), resourceConfig.getTreeCode(),
                new String[]{resourceConfig.getCurControlUnitID()},
                resourceConfig.getCurCameraPage(), resourceConfig.getNumberPerPager(), null,
                resourceConfig.isPlayback(), null);
        /** 根据权限查询相机 */
        return service.findResourcesByAuth(findResourcesRequestBean)
                .map(new Function<BaseResponseBean<ResourceList>, List<ControlUnitInfo>>() {
                    @Override
                    public List<ControlUnitInfo> apply(BaseResponseBean<ResourceList>
                                                               listBaseResponseBean) throws
                            Exception {
                        String code = listBaseResponseBean.code;
                        if ("0".equals(code)) {
                            List<ControlUnitInfo> controlUnitInfoList = new ArrayList<>();
                            // Either a null data object or a null list inside it leaves
                            // resourceList null, and the method then returns an empty list.
                            ResourceList result = listBaseResponseBean.data;
                            List<ResourceList.Resource> resourceList = null;
                            if (result != null) {
                                if (result.list != null) {
                                    resourceList = result.list;
                                }
                            }
                            if (resourceList != null) {
                                for (ResourceList.Resource resourceData : resourceList) {
                                    ControlUnitInfo controlUnitInfo =
                                            new ControlUnitInfo();
                                    controlUnitInfo.setId(resourceData.indexCode);
                                    controlUnitInfo.setName(resourceData.nameStr);
                                    // Cameras are given the queried unit as their parent, which
                                    // links them into the tree; the search mapper below does not
                                    // set this.
                                    controlUnitInfo.setParentID(resourceConfig
                                            .getCurControlUnitID());
                                    /** 设置当前控制单元 dataType = 3 */
                                    controlUnitInfo.setDataType(3);
                                    controlUnitInfo.setType(resourceData.cameraType);
                                    controlUnitInfo.setIsOnline(resourceData.status);
                                    // Only a cascadeCode of exactly "0" clears both cascade flags;
                                    // any other value, including null, sets both to 1. For example
                                    // "0" gives 0/0 and "12" gives 1/1.
                                    if ("0".equals(resourceData
                                            .cascadeCode)) {
                                        controlUnitInfo.setControlUnitCascadeFlag(0);
                                        controlUnitInfo.setCascadeFlag(0);
                                    } else {
                                        controlUnitInfo.setControlUnitCascadeFlag(1);
                                        controlUnitInfo.setCascadeFlag(1);
                                    }
                                    controlUnitInfo.setDeviceIndexCode(resourceData
                                            .deviceIndexCode);
                                    controlUnitInfo.setChannelNo(resourceData.chanNum);
                                    // Capability and record-location strings are decoded by the
                                    // helpers below; a malformed location string throws inside
                                    // this map and ends the stream with that error.
                                    controlUnitInfo.setUserCapability(handleCapability(resourceData
                                            .capabilitySet));
                                    controlUnitInfo.setRecordSaveType(handleSaveType
                                            (resourceData.recordLocation));
                                    controlUnitInfo.setTreatyType(resourceData.treatyType);
                                    controlUnitInfo.setTransType(resourceData.transType);
                                    controlUnitInfo.setDecodeTag(resourceData.decodeTag);
                                    controlUnitInfo.setTreeCode(resourceConfig.getTreeCode());
                                    controlUnitInfoList.add(controlUnitInfo);
                                }
                            }
                            // The page counter moves only when this page held cameras. For
                            // example, a full page 1 advances the config so the next call asks for
                            // page 2, while an empty page leaves the counter unchanged and a
                            // repeat call asks for the same page again.
                            if (controlUnitInfoList.size() != 0) {
                                resourceConfig.curCameraPageAdd();
                            }
                            return controlUnitInfoList;
                        } else {
                            ToastUtil.showToast(listBaseResponseBean.msg);
                            throw new GAException(code, listBaseResponseBean.msg);
                        }
                    }
                });
    }

    /**
     * Turns an underscore-separated location string into integers, for example "1_2" into [1, 2].
     * Null, empty or the literal text "null" give null rather than an empty list. Any part that is
     * not an integer, including the empty part in "1__2", makes Integer.parseInt throw
     * NumberFormatException, which reaches the caller's mapper.
     */
    private ArrayList<Integer> handleSaveType(String recordLocation) {
        if (!TextUtils.isEmpty(recordLocation) && !recordLocation.equals("null")) {
            String[] recordLocStr = recordLocation.split("_");
            ArrayList<Integer> saveTypesList = new ArrayList<>();
            for (String saveType : recordLocStr) {
                saveTypesList.add(Integer.parseInt(saveType));
            }
            return saveTypesList;
        }
        return null;
    }

    /**
     * Maps a capability string to a list of numeric codes by substring checks. Null or empty input
     * gives an empty list, never null. A token counts only with an "@" beside it, so a bare "vss"
     * matches nothing, while "vss@ptz" matches both groups and gives [1, 2, 5, 6, 7, 4, 10].
     */
    private List<Integer> handleCapability(String capabilitySet) {
        List<Integer> capabilityNumList = new ArrayList<>();
        if (TextUtils.isEmpty(capabilitySet)) {
            return capabilityNumList;
        }
        // The vss group is added before the ptz group, so when both match, the order of the result
        // is fixed as shown above.
        if (capabilitySet.contains("@vss")
                || capabilitySet.contains("vss@")) {
            capabilityNumList.add(1);
            capabilityNumList.add(2);
            capabilityNumList.add(5);
            capabilityNumList.add(6);
            capabilityNumList.add(7);
        }
        if (capabilitySet.contains("@ptz") ||
                capabilitySet.contains("ptz@")) {
            capabilityNumList.add(4);
            capabilityNumList.add(10);
        }
        return capabilityNumList;
    }

    /**
     * 根据关键字查找设备列表
     *
     * @return List<ControlUnitInfo> 设备
     */
    public Observable<List<ControlUnitInfo>> searchCameraInfoList(final SearchConfig
            searchConfig, ServerInfo currentServer) {
        // Keyword search across all trees: tree code "0", no unit array, and the search text in
        // the sixth argument, with paging taken from searchConfig.
        FindResourcesRequestBean findResourcesRequestBean = new FindResourcesRequestBean(
                mLoginEntry.getUserInfo().getUserId(), "0", null,
                searchConfig.getCurPage(), searchConfig.getNumPerPage(),
                searchConfig.getSearchText(),
                searchConfig.isPlayback(), null);
        return service.findResourcesByAuth(findResourcesRequestBean)
                .map(new Function<BaseResponseBean<ResourceList>, List<ControlUnitInfo>>() {
                    @Override
                    public List<ControlUnitInfo> apply(BaseResponseBean<ResourceList>
                                                               listBaseResponseBean) throws
                            Exception {
                        // Same mapping as getCameraInfoList, except that results get neither a
                        // parent ID nor a tree code, since a search hit is not tied to the unit
                        // being browsed.
                        String code = listBaseResponseBean.code;
                        if ("0".equals(code)) {
                            List<ControlUnitInfo> controlUnitInfoList = new ArrayList<>();
                            ResourceList result = listBaseResponseBean.data;
                            List<ResourceList.Resource> resourceList = null;
                            if (result != null) {
                                if (result.list != null) {
                                    resourceList = result.list;
                                }
                            }
                            if (resourceList != null) {
                                for (ResourceList.Resource resourceData : resourceList) {
                                    ControlUnitInfo controlUnitInfo =
                                            new ControlUnitInfo();
                                    controlUnitInfo.setId(resourceData.indexCode);
                                    controlUnitInfo.setName(resourceData.nameStr);
                                    /** 设置当前控制单元 dataType = 3 */
                                    controlUnitInfo.setDataType(3);
                                    controlUnitInfo.setType(resourceData.cameraType);
                                    controlUnitInfo.setIsOnline(resourceData.status);
                                    if ("0".equals(resourceData
                                            .cascadeCode)) {
                                        controlUnitInfo.setControlUnitCascadeFlag(0);
                                        controlUnitInfo.setCascadeFlag(0);
                                    } else {
                                        controlUnitInfo.setControlUnitCascadeFlag(1);
                                        controlUnitInfo.setCascadeFlag(1);
                                    }
                                    controlUnitInfo.setDeviceIndexCode(resourceData
                                            .deviceIndexCode);
                                    controlUnitInfo.setChannelNo(resourceData.chanNum);
                                    controlUnitInfo.setUserCapability(handleCapability(resourceData
                                            .capabilitySet));
                                    controlUnitInfo.setRecordSaveType(handleSaveType
                                            (resourceData.recordLocation));
                                    controlUnitInfo.setTreatyType(resourceData.treatyType);
                                    controlUnitInfo.setTransType(resourceData.transType);
                                    controlUnitInfo.setDecodeTag(resourceData.decodeTag);
                                    controlUnitInfoList.add(controlUnitInfo);
                                }
                            }
                            // Same paging rule as above: searchConfig advances only on a non-empty
                            // page, so a search that finds nothing keeps its page number.
                            if (controlUnitInfoList.size() != 0) {
                                searchConfig.curPageAdd();
                            }
                            return controlUnitInfoList;
                        } else {
                            ToastUtil.showToast(listBaseResponseBean.msg);
                            throw new GAException(code, listBaseResponseBean.msg);
                        }
                    }
                });
    }


    /**
     * Fetches the permission codes the user holds on one camera, with resource type "CAMERA" and
     * "0" as the third query value, and emits them as an array.
     */
    public Observable<String[]> requestCameraCapability(String resourceIndexCode) {
        return service.getAuthsByResourceIndexCode(mLoginEntry.getUserInfo().getUserId(),
                "CAMERA", "0", resourceIndexCode)
                .map(new Function<BaseResponseBean<String[]>, String[]>() {
                    @Override
                    public String[] apply(BaseResponseBean<String[]> responseBean) throws
                            Exception {
                        String code = responseBean.code;
                        if ("0".equals(code)) {
                            // Null data under code "0" becomes an empty array, so subscribers can
                            // always iterate the result.
                            return responseBean.data == null ? new String[0] : responseBean.data;
                        } else {
                            // Unlike the list mappers, this toast shows the code in front of the
                            // message.
                            ToastUtil.showToast(responseBean.code + " " + responseBean.msg);
                            throw new GAException(code, responseBean.msg);
                        }
                    }
                });
    }

    /**
     * Blocking form of requestCameraCapability. The caller's traceId goes through TracerHelper,
     * which also supplies a span ID, and both are sent with the request.
     */
    public String[] requestCameraCapabilitySync(String resourceIndexCode, String traceId) {
        Call<BaseResponseBean<String[]>> call = syncService.getAuthsByResourceIndexCodeSync(
                TracerHelper.getInstance().getTraceId(traceId),
                TracerHelper.getInstance().getSpanId(),
                mLoginEntry.getUserInfo().getUserId(),
                "CAMERA", "0", resourceIndexCode);
        try {
            Response<BaseResponseBean<String[]>> response = call.execute();
            // Results: code "0" returns data, which may itself be null. A non-zero code shows a
            // toast and returns null. A failed HTTP status returns null with no toast, and an
            // IOException prints its stack trace and returns null. Callers must therefore handle
            // null.
            if (response.isSuccessful()) {
                BaseResponseBean<String[]> baseResponseBean = response.body();
                if (baseResponseBean != null && "0".equals(baseResponseBean.code)) {
                    return baseResponseBean.data;
                } else {
                    if (baseResponseBean != null) {
                        ToastUtil.showToast(baseResponseBean.code + " " + baseResponseBean.msg);
                    }
                }
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up a single camera by index code, asking for page 1 with one item per page, so only
     * the first match is ever used.
     */
    public Observable<CameraInfo> requestCameraDetailInfo(String indexCode, boolean isPlayback) {
        FindResourcesRequestBean findResourcesRequestBean = new FindResourcesRequestBean(
                mLoginEntry.getUserInfo().getUserId(), "0",
                null, 1, 1, null,
                isPlayback, indexCode);
        return service.findResourcesByAuth(findResourcesRequestBean).map(new Function<BaseResponseBean<ResourceList>,
                CameraInfo>() {
            @Override
            public CameraInfo apply(BaseResponseBean<ResourceList> listBaseResponseBean) throws
                    Exception {

                // A null response or a non-zero code falls through to the NoSuchElementException
                // at the end; only a non-null response shows a toast first.
                if (listBaseResponseBean != null && "0".equals
                        (listBaseResponseBean.code)) {
                    ResourceList result = listBaseResponseBean.data;
                    // An empty list with code "0" ends in NoSuchElementException, the same as a
                    // failed response.
                    if (result != null && result.list != null && result.list.size() > 0) {
                        List<ResourceList.Resource> resourceList = result.list;
                        ResourceList.Resource resourceData = resourceList.get(0);
                        ControlUnitInfo controlUnitInfo =
                                new ControlUnitInfo();
                        controlUnitInfo.setId(resourceData.indexCode);
                        controlUnitInfo.setName(resourceData.nameStr);
                        /** 设置当前控制单元 dataType = 3 */
                        controlUnitInfo.setDataType(3);
                        controlUnitInfo.setType(resourceData.cameraType);
                        controlUnitInfo.setIsOnline(resourceData.status);
                        if ("0".equals(resourceData.cascadeCode)) {
                            controlUnitInfo.setControlUnitCascadeFlag(0);
                            controlUnitInfo.setCascadeFlag(0);
                        } else {
                            controlUnitInfo.setControlUnitCascadeFlag(1);
                            controlUnitInfo.setCascadeFlag(1);
                        }
                        controlUnitInfo.setDeviceIndexCode(resourceData
                                .deviceIndexCode);
                        controlUnitInfo.setChannelNo(resourceData.chanNum);
                        controlUnitInfo.setUserCapability(
                                handleCapability(resourceData.capabilitySet));
                        controlUnitInfo.setRecordSaveType(handleSaveType
                                (resourceData.recordLocation));
                        controlUnitInfo.setTreatyType(resourceData.treatyType);
                        controlUnitInfo.setTransType(resourceData.transType);
                        controlUnitInfo.setDecodeTag(resourceData.decodeTag);
                        return controlUnitInfo;
                    }
                } else {
                    if (listBaseResponseBean != null) {
                        ToastUtil.showToast(listBaseResponseBean.code + " " + listBaseResponseBean.msg);
                    }
                }
                // The exception message is the requested index code, so subscribers can tell which
                // camera lookup failed.
                throw new NoSuchElementException(indexCode);
            }
        });
    }

    /**
     * Batch form of requestCameraDetailInfo. It asks for page 1 with ten items per page and never
     * fetches further pages, so one call returns at most the cameras on that first page.
     */
    public Observable<ArrayList<CameraInfo>> requestCameraDetailInfos(String[] indexCode,
                                                                      boolean isPlayback) {
        FindResourcesRequestBean findResourcesRequestBean = new FindResourcesRequestBean(
                mLoginEntry.getUserInfo().getUserId(), "0",
                null, 1,
                10, null, isPlayback, indexCode);
        return service.findResourcesByAuth(
                findResourcesRequestBean).map(new Function<BaseResponseBean<ResourceList>,
                ArrayList<CameraInfo>>() {
            @Override
            public ArrayList<CameraInfo> apply(BaseResponseBean<ResourceList>
                                                       listBaseResponseBean) throws Exception {
                // The list is created before the code check, so a code "0" response with no
                // cameras, and a non-zero code after its toast, both end with this empty list.
                ArrayList<CameraInfo> camerasList = new ArrayList<>();
                if (listBaseResponseBean != null && "0".equals
                        (listBaseResponseBean.code)) {
                    ResourceList result = listBaseResponseBean.data;
                    if (result != null && result.list != null && result.list.size() > 0) {
                        List<ResourceList.Resource> resourceList = result.list;
                        // The mapping is the same as in the single-camera lookup, done for every
                        // returned resource in server order, not in the order of the index codes
                        // passed in.
                        for (int i = 0; i < resourceList.size(); i++) {
                            ResourceList.Resource resourceData = resourceList.get(i);
                            ControlUnitInfo controlUnitInfo = new ControlUnitInfo();
                            controlUnitInfo.setId(resourceData.indexCode);
                            controlUnitInfo.setName(resourceData.nameStr);
                            /** 设置当前控制单元 dataType = 3 */
                            controlUnitInfo.setDataType(3);
                            controlUnitInfo.setType(resourceData.cameraType);
                            controlUnitInfo.setIsOnline(resourceData.status);
                            if ("0".equals(resourceData.cascadeCode)) {
                                controlUnitInfo.setControlUnitCascadeFlag(0);
                                controlUnitInfo.setCascadeFlag(0);
                            } else {
                                controlUnitInfo.setControlUnitCascadeFlag(1);
                                controlUnitInfo.setCascadeFlag(1);
                            }
                            controlUnitInfo.setDeviceIndexCode(resourceData
                                    .deviceIndexCode);
                            controlUnitInfo.setChannelNo(resourceData.chanNum);
                            controlUnitInfo.setUserCapability(
                                    handleCapability(resourceData.capabilitySet));
                            controlUnitInfo.setRecordSaveType(handleSaveType
                                    (resourceData.recordLocation));
                            controlUnitInfo.setTreatyType(resourceData.treatyType);
                            controlUnitInfo.setTransType(resourceData.transType);
                            controlUnitInfo.setDecodeTag(resourceData.decodeTag);
                            camerasList.add(controlUnitInfo);
                        }
                        return camerasList;
                    }
                } else {
                    if (listBaseResponseBean == null) {
                        return null;
                    }
                    ToastUtil.showToast(listBaseResponseBean.code + " " + listBaseResponseBean.msg);
                }
                return camerasList;
            }
        });
    }

    /**
     * Blocking single-camera lookup through findResourcesSync, whose response data is one resource
     * rather than a list. The call runs on the calling thread.
     */
    public CameraInfo requestCameraDetailInfoSync(String indexCode, boolean isPlayback) {
        ResourceList.Resource resourceData;
        CameraInfo cameraInfo = null;
        Call<BaseResponseBean<ResourceList.Resource>> call = syncService.findResourcesSync(
                mLoginEntry.getUserInfo().getUserId(),
                "CAMERA", "0", indexCode);
        try {
            Response<BaseResponseBean<ResourceList.Resource>> response = call.execute();
            // Each failure returns null: a failed HTTP status shows response.message() as a toast,
            // a non-zero code shows code and message, a null body or null data is silent, and an
            // IOException only prints its stack trace.
            if (response.isSuccessful()) {
                BaseResponseBean<ResourceList.Resource> baseResponseBean = response.body();
                if (baseResponseBean != null && "0".equals(baseResponseBean.code)) {
                    resourceData = baseResponseBean.data;
                    if (resourceData != null) {
                        ControlUnitInfo controlUnitInfo =
                                new ControlUnitInfo();
                        controlUnitInfo.setId(resourceData.indexCode);
                        controlUnitInfo.setName(resourceData.nameStr);
                        /** 设置当前控制单元 dataType = 3 */
                        controlUnitInfo.setDataType(3);
                        controlUnitInfo.setType(resourceData.cameraType);
                        controlUnitInfo.setIsOnline(resourceData.status);
                        if ("0".equals(resourceData.cascadeCode)) {
                            controlUnitInfo.setControlUnitCascadeFlag(0);
                            controlUnitInfo.setCascadeFlag(0);
                        } else {
                            controlUnitInfo.setControlUnitCascadeFlag(1);
                            controlUnitInfo.setCascadeFlag(1);
                        }
                        controlUnitInfo.setDeviceIndexCode(resourceData
                                .deviceIndexCode);
                        controlUnitInfo.setChannelNo(resourceData.chanNum);
                        controlUnitInfo.setUserCapability(
                                handleCapability(resourceData.capabilitySet));
                        controlUnitInfo.setRecordSaveType(handleSaveType
                                (resourceData.recordLocation));
                        controlUnitInfo.setTreatyType(resourceData.treatyType);
                        controlUnitInfo.setTransType(resourceData.transType);
                        controlUnitInfo.setDecodeTag(resourceData.decodeTag);
                        // Assigning the ControlUnitInfo to a CameraInfo variable works because
                        // ControlUnitInfo is a CameraInfo type, so callers receive the full object
                        // through the narrower type.
                        cameraInfo = controlUnitInfo;
                    }
                } else {
                    if (baseResponseBean != null) {
                        ToastUtil.showToast(baseResponseBean.code + " " + baseResponseBean.msg);
                    }
                }
            } else {
                ToastUtil.showToast(response.message());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cameraInfo;
    }
}
