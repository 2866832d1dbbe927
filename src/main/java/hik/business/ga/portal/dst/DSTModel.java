/*
 * Keeps one stored boolean: saveProductInfos recomputes it from the product list, and getDstOpen
 * reads it, returning false until the first save.
 */
package hik.business.ga.portal.dst;

import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.portal.bean.ProductInfo;

import java.util.List;

/**
 * 描述：DST 开关：登录后查询到的平台产品中有 DST 产品时开启，保存在本地
 */
public class DSTModel {
    private static final String SP_DST_OPEN = "SP_DST_OPEN";
    private static final String DST_PRODUCT_CODE = "dst";
    private static final DSTModel INSTANCE = new DSTModel();

    public static DSTModel getInstance() {
        return INSTANCE;
    }

    public boolean getDstOpen() {
        return SharePrefenceUtil.getValue(AppUtil.getContext(), SP_DST_OPEN, false);
    }

    public void saveProductInfos(List<ProductInfo> productInfos) {
        // A null list, or one without a matching code, stores false, so a later query without DST
        // turns it off again. The match is exact, so "DST" does not count.
        boolean open = false;
        if (productInfos != null) {
            for (ProductInfo info : productInfos) {
                open |= DST_PRODUCT_CODE.equals(info.productCode);
            }
        }
        SharePrefenceUtil.putValue(AppUtil.getContext(), SP_DST_OPEN, open);
    }
}
