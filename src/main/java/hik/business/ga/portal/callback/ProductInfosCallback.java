/*
 * Receives the results of BicModel.getProductInfos on the main thread; errors carry the code and
 * message as the network layer gave them.
 */
package hik.business.ga.portal.callback;

import hik.business.ga.portal.bean.ProductInfo;

import java.util.List;

/**
 * 描述：产品信息查询回调
 */
public interface ProductInfosCallback {
    void onSuccess(List<ProductInfo> productInfoList);

    void onError(String errCode, String errMsg);
}
