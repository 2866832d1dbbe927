package hik.business.ga.portal.bean;

/**
 * 描述：平台产品信息
 */
public class ProductInfo {
}
