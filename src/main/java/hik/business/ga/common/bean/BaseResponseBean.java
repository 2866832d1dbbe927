/*
 * Generic envelope for every platform JSON response; T is the type of the payload.
 */
package hik.business.ga.common.bean;

/**
 * 描述：平台接口的统一返回结构 {code, msg, data}，code 为 "0" 表示成功
 */
public class BaseResponseBean<T> {
    public String code;
    public String msg;
    public T data;
}
