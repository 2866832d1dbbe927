/*
 * One page of cameras returned by the permission-based resource query, each entry carrying the
 * identifiers and capabilities needed to play it.
 */
package hik.business.ga.video.resource.organizestructure.data.source.remote.bean;

import java.util.List;

/**
 * 描述：按权限查询的监控点一页
 */
public class ResourceList {
    public List<Resource> list;

    /**
     * Also returned on its own by the single-resource synchronous lookup.
     */
    public static class Resource {
        public String indexCode;
        public String nameStr;
        public int cameraType;
        /** 1 在线，0 离线 */
        public int status;
        /** "0" 本级，其他为级联 */
        public String cascadeCode;
        public String deviceIndexCode;
        public int chanNum;
        /** 能力集，以 @ 分隔，如 "@vss@ptz@" */
        public String capabilitySet;
        /** 录像存储位置，以 _ 分隔，如 "1_3" */
        public String recordLocation;
        public String treatyType;
        public String transType;
        public String decodeTag;
    }
}
