/*
 * Plain fields taken one-to-one from a received frame; which ones are filled depends on Code.
 */
package hik.business.ga.message.push.bean;

/**
 * 描述：推送连接收到的报文：Code 200 认证成功，-1 为推送（Seq 为其序号，Message 为消息），其他为认证失败（Describe 为原因）
 */
public class ReceiveMessage {
    public int Code;
    public int Seq;
    public String Describe;
    public MessagePush Message;
}
