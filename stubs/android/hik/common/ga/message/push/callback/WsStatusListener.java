/*
 * Stand-in for the maker's push-socket library callback (hik.common.ga.message.push), which no
 * registry serves: the states of the socket MessagePushManager keeps, as okhttp reports them.
 */
package hik.common.ga.message.push.callback;

import okhttp3.Response;
import okio.ByteString;

public abstract class WsStatusListener {

    public void onOpen(Response response) {
    }

    public void onMessage(String text) {
    }

    public void onMessage(ByteString bytes) {
    }

    /** A new attempt after a failure or a close from the far end. */
    public void onReconnect() {
    }

    public void onClosing(int code, String reason) {
    }

    public void onClosed(int code, String reason) {
    }

    public void onFailure(Throwable t, Response response) {
    }
}
