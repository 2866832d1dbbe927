/*
 * Response whose result is a list of T.
 */
package hik.business.ga.webapp.plugin.excel.entity;

import java.util.List;

/**
 * 描述：结果为列表的响应数据
 */
public class ResponseListBean<T> extends ResponseBean {

    private List<T> result;

    public void setResult(List<T> result) {
        this.result = result;
    }
}
