/*
 * Stand-in for the PlayM4 player SDK's org.MediaPlayer.PlayM4.Player (a native decoder and
 * renderer, not rebuilt here): one shared instance, loading no native code. A port takes a stream
 * whose header names the camera ("GA-PS\n<name>") and whose data packets each begin with their
 * time in ms; for each packet it draws a plain frame with the camera and the time and shows it on
 * the surface it plays on. The last frame can be had as a JPEG.
 */
package org.MediaPlayer.PlayM4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Player {

    private static final Player INSTANCE = new Player();
    private static final String HEADER = "GA-PS\n";

    private final Map<Integer, Port> mPorts = new HashMap<>();
    private int mNextPort;

    public static Player getInstance() {
        return INSTANCE;
    }

    /** @return a free port, -1 when none */
    public synchronized int getPort() {
        mPorts.put(mNextPort, new Port());
        return mNextPort++;
    }

    public synchronized boolean freePort(int port) {
        return mPorts.remove(port) != null;
    }

    /** Opens the port's stream from its header; false when the header is no stream this player knows. */
    public synchronized boolean openStream(int port, byte[] head, int len) {
        Port p = mPorts.get(port);
        String text = head == null ? "" : new String(head, 0, len, StandardCharsets.UTF_8);
        if (p == null || !text.startsWith(HEADER)) {
            return false;
        }
        p.camera = text.substring(HEADER.length());
        return true;
    }

    public synchronized boolean play(int port, SurfaceHolder holder) {
        Port p = mPorts.get(port);
        if (p == null || p.camera == null) {
            return false;
        }
        p.holder = holder;
        return true;
    }

    /** Decodes one data packet: a frame with the camera and the packet's time, shown on the surface. */
    public boolean inputData(int port, byte[] data, int len) {
        Port p;
        Bitmap frame;
        // Each packet is drawn and posted to the surface on the caller's thread before this
        // returns, whereas the SDK buffers input and decodes on its own threads.
        synchronized (this) {
            p = mPorts.get(port);
            if (p == null || p.camera == null || data == null || len < 8) {
                return false;
            }
            p.time = ByteBuffer.wrap(data, 0, 8).getLong();
            frame = Bitmap.createBitmap(352, 288, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            canvas.drawColor(Color.DKGRAY);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setTextSize(22);
            canvas.drawText(p.camera, 16, 36, paint);
            canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(p.time)), 16, 270, paint);
            p.frame = frame;
        }
        SurfaceHolder holder = p.holder;
        Surface surface = holder == null ? null : holder.getSurface();
        if (surface != null && surface.isValid()) {
            Canvas c = holder.lockCanvas();
            if (c != null) {
                c.drawBitmap(frame, null, new Rect(0, 0, c.getWidth(), c.getHeight()), null);
                holder.unlockCanvasAndPost(c);
            }
        }
        return true;
    }

    /** @return the shown frame as a JPEG, null before the first frame */
    public synchronized byte[] getJPEG(int port) {
        Port p = mPorts.get(port);
        if (p == null || p.frame == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** @return the time of the shown frame in ms, 0 before the first frame */
    public synchronized long getSystemTime(int port) {
        Port p = mPorts.get(port);
        return p == null ? 0 : p.time;
    }

    private static final class Port {
        String camera;
        SurfaceHolder holder;
        Bitmap frame;
        long time;
    }
}
