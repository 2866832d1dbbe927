/*
 * Response whose result is a single object of type T.
 */
package hik.business.ga.webapp.plugin.excel.entity;

/**
 * 描述：结果为单个对象的响应数据
 */
public class ResponseItemBean<T> extends ResponseBean {

    private T result;

    public void setResult(T result) {
        this.result = result;
    }
}
