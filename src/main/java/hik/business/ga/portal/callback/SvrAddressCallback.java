/*
 * Receives the results of BicModel.getSvrAddress on the main thread; errors carry the code and
 * message as the network layer gave them.
 */
package hik.business.ga.portal.callback;

import hik.business.ga.portal.bean.MpsAddressInfo;

import java.util.List;

/**
 * 描述：服务地址查询回调
 */
public interface SvrAddressCallback {
    void onSuccess(List<MpsAddressInfo> addressInfos);

    void onError(String errorCode, String msg);
}
