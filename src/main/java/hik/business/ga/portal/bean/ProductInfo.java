/*
 * Of these fields, DSTModel reads only productCode, to detect the DST product.
 */
package hik.business.ga.portal.bean;

/**
 * 描述：平台产品信息
 */
public class ProductInfo {
    public String productCode;
    public String productName;
    public String version;
}
