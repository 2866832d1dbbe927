/*
 * Nested holder that mirrors the notification JSON, so the push message sits at body.custom.
 */
package hik.business.ga.message.push.bean;

/**
 * 描述：推送通道通知栏点击带来的消息 {"body":{"custom":{推送消息}}}
 */
public class UMReceiveMessage {
    public Body body;

    public static class Body {
        public MessagePush custom;
    }
}
