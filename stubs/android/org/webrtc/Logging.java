/*
 * Stand-in for WebRTC's org.webrtc.Logging (the RTC engine's log): only what RTCNativeSwitch calls.
 * Lines go to android.util.Log and, once tracing is on, are appended to the trace file.
 */
package org.webrtc;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.util.EnumSet;

public class Logging {

    public enum Severity { LS_VERBOSE }

    public enum TraceLevel { TRACE_ALL }

    private static String traceFile;

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        trace("D", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        trace("E", tag, msg);
    }

    /** Every line already reaches android.util.Log: nothing to switch. */
    public static void enableLogToDebugOutput(Severity severity) {
    }

    /**
     * levels is ignored here and every d and e line is appended to the file, whereas WebRTC's
     * native trace is written at the chosen levels.
     */
    public static synchronized void enableTracing(String path, EnumSet<TraceLevel> levels, boolean enable) {
        traceFile = enable ? path : null;
    }

    private static synchronized void trace(String level, String tag, String msg) {
        if (traceFile == null) {
            return;
        }
        try (FileWriter out = new FileWriter(traceFile, true)) {
            out.write(level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e("Logging", "trace to " + traceFile + " failed", e);
        }
    }
}
