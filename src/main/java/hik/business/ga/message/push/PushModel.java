/*
 * Builds outgoing push-connection frames and keeps received push messages for each component. One
 * lazily created instance is shared. Frame fields are named exactly like the JSON keys of the
 * authentication and receipt messages. Stored messages are kept newest first and capped for each
 * component.
 */
package hik.business.ga.message.push;

import hik.business.ga.message.push.bean.MessagePush;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 描述：推送连接的报文与收到的消息。报文为 JSON：
 * 认证 {"Type":1,"Seq":n,"UserId":"..","Clients":["bmobile"],"Token":".."}，平台答 {"Code":200,"Seq":n}
 * （其他 Code 为认证失败）；推送 {"Code":-1,"Seq":n,"Message":{..}}；回执 {"Type":2,"Seq":n}。
 * 消息按组件 ID 保存最近的 MAX_SAVED 条
 */
public class PushModel {
    private static final int TYPE_CONFIRM = 2;
    private static final int MAX_SAVED = 50;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile PushModel instance;

    private final Map<String, LinkedList<MessagePush>> mMessages = new HashMap<>();

    public static PushModel getInstance() {
        if (instance == null) {
            synchronized (PushModel.class) {
                if (instance == null) {
                    instance = new PushModel();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the authentication frame; the caller supplies the type and the sequence number that
     * the platform's answer echoes back.
     */
    public Frame getSendMessage(int type, int seq, String userId, String[] clients, String token) {
        Frame frame = new Frame(type, seq);
        frame.UserId = userId;
        frame.Clients = clients;
        frame.Token = token;
        return frame;
    }

    /**
     * A receipt carries only type 2 and the Seq of the push it acknowledges; UserId, Clients and
     * Token stay null.
     */
    public Frame getConfirmMessage(int seq) {
        return new Frame(TYPE_CONFIRM, seq);
    }

    /**
     * synchronized because the HashMap and LinkedLists are not thread-safe. New messages go to the
     * front, so when the 51st arrives for a component the oldest is dropped and at most 50 remain.
     */
    public synchronized void putMessage(String componentId, MessagePush messagePush) {
        LinkedList<MessagePush> list = mMessages.get(componentId);
        if (list == null) {
            list = new LinkedList<>();
            mMessages.put(componentId, list);
        }
        list.addFirst(messagePush);
        if (list.size() > MAX_SAVED) {
            list.removeLast();
        }
    }

    /**
     * Field names are capitalized to match the JSON keys, and unset fields stay null.
     */
    static class Frame {
        int Type;
        int Seq;
        String UserId;
        String[] Clients;
        String Token;

        Frame(int type, int seq) {
            Type = type;
            Seq = seq;
        }
    }
}
