/*
 * Hands out random trace and span IDs made from UUIDs, caching one trace ID per key in a
 * concurrent map.
 */
package hik.business.ga.common.utils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述：调用链跟踪编号：同一业务键（如一次播放）共用一个 traceId，每次请求一个新的 spanId
 */
public class TracerHelper {
    private static final TracerHelper INSTANCE = new TracerHelper();
    private final Map<String, String> mTraceIds = new ConcurrentHashMap<>();

    public static TracerHelper getInstance() {
        return INSTANCE;
    }

    public String getTraceId(String key) {
        // A null key gets a fresh ID every time, and nothing is cached for it.
        if (key == null) {
            return newId();
        }
        String traceId = mTraceIds.get(key);
        if (traceId == null) {
            traceId = newId();
            mTraceIds.put(key, traceId);
        }
        return traceId;
    }

    public String getSpanId() {
        // Returns the first 16 of the 32 hex characters of a dash-free UUID.
        return newId().substring(0, 16);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
