/*
 * Response whose result is a plain string.
 */
package hik.business.ga.webapp.plugin.excel.entity;

/**
 * 描述：结果为字符串的响应数据
 */
public class ResponseStringBean extends ResponseBean {

    private String result;

    public void setResult(String result) {
        this.result = result;
    }
}
