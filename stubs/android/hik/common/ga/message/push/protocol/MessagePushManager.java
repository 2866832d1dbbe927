/*
 * Stand-in for the maker's push-socket library (hik.common.ga.message.push), which no registry
 * serves: one text WebSocket over okhttp to the given address, reporting to a WsStatusListener.
 * With needReconnect it connects again after a failure or a close from the far end (after 0.5 s,
 * 1 s, ... up to 5 s) until stopConnect. Only the current socket's open, messages and failures are
 * reported; a socket stopped by stopConnect still reports its close.
 */
package hik.common.ga.message.push.protocol;

import android.content.Context;

import hik.common.ga.message.push.callback.WsStatusListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class MessagePushManager {

    private static final long RECONNECT_STEP = 500;
    private static final long RECONNECT_MAX = 5000;
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "push-reconnect");
            t.setDaemon(true);
            return t;
        }
    });

    private final String url;
    private final boolean needReconnect;
    private volatile WsStatusListener listener = new WsStatusListener() {
    };
    private WebSocket webSocket;
    private ScheduledFuture<?> pending;
    private boolean stopped;
    private int attempts;

    private MessagePushManager(Builder builder) {
        url = builder.url;
        needReconnect = builder.needReconnect;
    }

    public void setWsStatusListener(WsStatusListener listener) {
        this.listener = listener;
    }

    public synchronized void startConnect() {
        stopped = false;
        connect();
    }

    public synchronized void stopConnect() {
        stopped = true;
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
        if (webSocket != null) {
            webSocket.close(1000, "stop");
            webSocket = null;
        }
    }

    public synchronized boolean sendMessage(String text) {
        return webSocket != null && webSocket.send(text);
    }

    private synchronized void connect() {
        if (webSocket != null || stopped) {
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            listener.onFailure(e, null);
            return;
        }
        webSocket = CLIENT.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                if (isCurrent(ws)) {
                    attempts = 0;
                    listener.onOpen(response);
                }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                if (isCurrent(ws)) {
                    listener.onMessage(text);
                }
            }

            @Override
            public void onMessage(WebSocket ws, ByteString bytes) {
                if (isCurrent(ws)) {
                    listener.onMessage(bytes);
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                listener.onClosing(code, reason);
                ws.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                listener.onClosed(code, reason);
                lost(ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                if (isCurrent(ws)) {
                    listener.onFailure(t, response);
                    lost(ws);
                }
            }
        });
    }

    private synchronized boolean isCurrent(WebSocket ws) {
        return ws == webSocket;
    }

    private synchronized void lost(WebSocket ws) {
        if (ws != webSocket) {
            return;
        }
        webSocket = null;
        if (stopped || !needReconnect) {
            return;
        }
        attempts++;
        pending = TIMER.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (MessagePushManager.this) {
                    if (stopped) {
                        return;
                    }
                }
                listener.onReconnect();
                connect();
            }
        }, Math.min(RECONNECT_STEP * attempts, RECONNECT_MAX), TimeUnit.MILLISECONDS);
    }

    public static class Builder {
        private String url;
        private boolean needReconnect;

        public Builder(Context context) {
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder needReconnect(boolean needReconnect) {
            this.needReconnect = needReconnect;
            return this;
        }

        public MessagePushManager build() {
            return new MessagePushManager(this);
        }
    }
}
