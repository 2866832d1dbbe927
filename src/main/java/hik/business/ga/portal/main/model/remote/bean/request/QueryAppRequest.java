package hik.business.ga.portal.main.model.remote.bean.request;

/**
 * 描述：xmobile 应用查询请求
 */
public class QueryAppRequest {
}
