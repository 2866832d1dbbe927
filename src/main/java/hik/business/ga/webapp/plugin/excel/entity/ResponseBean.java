/*
 * Holds one integer response code with a getter and setter, for shared response data.
 */
package hik.business.ga.webapp.plugin.excel.entity;

/**
 * <p>
 * Description: 公共响应数据
 */

public class ResponseBean {

    protected int responseCode;


    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

}
