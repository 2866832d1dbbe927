/*
 * Server reply after a zip upload; only msg is read.
 */
package hik.business.ga.webapp.plugin.excel.entity;

/**
 * 描述：上传压缩包后服务端返回的结果
 */
public class UploadResultBean {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
