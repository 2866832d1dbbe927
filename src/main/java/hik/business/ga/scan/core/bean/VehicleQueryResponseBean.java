/*
 * JSON result of a vehicle deploy query: a list of deploy entries, each with a name and dictionary
 * codes for type and reason.
 */
package hik.business.ga.scan.core.bean;

import java.util.List;

/**
 * 描述：车辆布控查询结果：命中的布控列表，未布控时为空列表
 */
public class VehicleQueryResponseBean {
    public List<DeployInfo> list;

    public static class DeployInfo {
        /** 布控名称 */
        public String deployName;
        /** 布控类型，字典 balarm.deploy_type 的编码 */
        public String deployType;
        /** 布控原因，字典 balarm.ivehicle_surveillance_reason 的编码 */
        public String deployReason;
    }
}
