/*
 * Stand-in for the native HPS stream client (JNI binding hik.business.ga.hpsclient.jni), not the
 * client: each session reads its stream over HTTP from the address it was given (the stand-in
 * server's packets: 1 byte type, 4 bytes length, payload; a data payload starts with its time in
 * ms), in pieces from the time after the last packet; it hands the delegate the header once, the
 * data packets one a second times the speed, and the end (64). It answers pause, resume, speed,
 * locate (a new start with other times) and talk (a flag on a live session).
 */
package hik.business.ga.hpsclient.jni;

import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GA_HPSClient {
    /** No such session */
    public static final int ERROR_SESSION = 0x17;
    /** Bad parameter */
    public static final int ERROR_PARAM = 0x11;
    /** Not allowed in this state */
    public static final int ERROR_STATE = 0x12;

    private static final GA_HPSClient INSTANCE = new GA_HPSClient();
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final Map<Integer, Session> mSessions = new ConcurrentHashMap<>();
    private final AtomicInteger mNextHandle = new AtomicInteger();
    private String mStreamUrl;

    public static GA_HPSClient getInstance() {
        return INSTANCE;
    }

    public void setStreamUrl(String url) {
        mStreamUrl = url;
    }

    public int getSessionhandle(GA_HPSClientDelegate delegate) {
        if (mStreamUrl == null || delegate == null) {
            return -1;
        }
        int handle = mNextHandle.getAndIncrement();
        mSessions.put(handle, new Session(handle, mStreamUrl, delegate));
        return handle;
    }

    public int setSessionParams(int handle, Map<String, String> params) {
        Session s = mSessions.get(handle);
        if (s == null) {
            return ERROR_SESSION;
        }
        s.params.putAll(params);
        return 0;
    }

    public int startGetPlayBackStream(GA_ABSTime start, GA_ABSTime end, int handle) {
        return start(handle, toMs(start), toMs(end));
    }

    public int startGetPlayBackStreamEx(String isoStart, String isoEnd, int handle) {
        return start(handle, isoToMs(isoStart), isoToMs(isoEnd));
    }

    /** Live: from now on, with no end */
    public int startGetRealStream(int handle) {
        return start(handle, 0, Long.MAX_VALUE);
    }

    public int stopGetStream(int handle) {
        Session s = mSessions.remove(handle);
        if (s == null) {
            return ERROR_SESSION;
        }
        s.stop();
        return 0;
    }

    public int pauseGetStream(int handle) {
        return set(handle, true, 0);
    }

    public int resumeGetStream(int handle, Map<String, String> params) {
        Session s = mSessions.get(handle);
        if (s != null) {
            s.params.putAll(params);
        }
        return set(handle, false, 0);
    }

    /** @param speed 1, 2, 4, 8 times */
    public int changeTripleSpeed(int handle, int speed) {
        return set(handle, null, speed);
    }

    public int getLastError2(int handle) {
        Session s = mSessions.get(handle);
        return s == null ? ERROR_SESSION : s.lastError;
    }

    public int startVoiceTalk(int handle) {
        Session s = mSessions.get(handle);
        if (s == null) {
            return ERROR_SESSION;
        }
        if (s.end != Long.MAX_VALUE) {
            s.lastError = ERROR_STATE;
            return ERROR_STATE;
        }
        s.talking = true;
        return 0;
    }

    public int stopVoiceTalk(int handle) {
        Session s = mSessions.get(handle);
        if (s == null || !s.talking) {
            return ERROR_STATE;
        }
        s.talking = false;
        return 0;
    }

    private int start(int handle, long from, long to) {
        Session s = mSessions.get(handle);
        if (s == null) {
            return ERROR_SESSION;
        }
        if (from < 0 || to <= from || s.thread != null) {
            s.lastError = ERROR_PARAM;
            return ERROR_PARAM;
        }
        s.from = from;
        s.end = to;
        s.thread = new Thread(s, "hps-session-" + handle);
        s.thread.start();
        return 0;
    }

    private int set(int handle, Boolean paused, int speed) {
        Session s = mSessions.get(handle);
        if (s == null) {
            return ERROR_SESSION;
        }
        synchronized (s) {
            if (speed != 0) {
                if (speed != 1 && speed != 2 && speed != 4 && speed != 8) {
                    s.lastError = ERROR_PARAM;
                    return ERROR_PARAM;
                }
                s.speed = speed;
            }
            if (paused != null) {
                s.paused = paused;
            }
            s.notifyAll();
        }
        return 0;
    }

    private static long toMs(GA_ABSTime t) {
        if (t == null) {
            return -1;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t.getYear(), t.getMonth() - 1, t.getDay(), t.getHour(), t.getMinute(), t.getSecond());
        return c.getTimeInMillis();
    }

    private static long isoToMs(String iso) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).parse(iso).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    private static final class Session implements Runnable {
        final int handle;
        final String url;
        final GA_HPSClientDelegate delegate;
        final Map<String, String> params = new HashMap<>();
        volatile boolean running = true;
        volatile boolean talking;
        boolean paused;
        volatile int speed = 1;
        int lastError;
        long from;
        long end;
        Thread thread;

        Session(int handle, String url, GA_HPSClientDelegate delegate) {
            this.handle = handle;
            this.url = url;
            this.delegate = delegate;
        }

        synchronized void stop() {
            running = false;
            notifyAll();
        }

        @Override
        public void run() {
            boolean headerSent = false;
            long due = 0;
            try {
                while (running) {
                    String address = url + (url.contains("?") ? "&" : "?") + "from=" + from
                            + (end != Long.MAX_VALUE ? "&to=" + end : "");
                    Request request = new Request.Builder().url(address)
                            .header("Token", String.valueOf(params.get("token"))).build();
                    try (Response response = HTTP.newCall(request).execute()) {
                        if (!response.isSuccessful()) {
                            error(response.code());
                            return;
                        }
                        DataInputStream in = new DataInputStream(response.body().byteStream());
                        int type;
                        while (running && (type = in.read()) >= 0) {
                            byte[] payload = new byte[in.readInt()];
                            in.readFully(payload);
                            if (type == 1 && headerSent) {
                                continue;
                            }
                            if (type == 2) {
                                if (!await(due)) {
                                    return;
                                }
                                due = System.currentTimeMillis() + 1000 / speed;
                                from = ByteBuffer.wrap(payload).getLong() + 1000;
                            }
                            headerSent = true;
                            delegate.hpsClientDelegate(handle, type, payload, payload.length);
                            if (type == 64) {
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                if (running) {
                    error(ERROR_STATE);
                }
            }
        }

        /** Waits while paused and until the packet's turn; false once stopped. */
        private synchronized boolean await(long due) throws InterruptedException {
            while (running) {
                long left = due - System.currentTimeMillis();
                if (!paused && left <= 0) {
                    break;
                }
                wait(paused ? 0 : left);
            }
            return running;
        }

        private void error(int code) {
            lastError = code;
            delegate.hpsClientDelegateError(handle, code);
        }
    }
}
