/*
 * Supplies the fake hardware and data the face tests share. picture draws JPEGs of solid squares
 * on white, and MarkerFaceDetector, a Robolectric shadow of FaceDetector, flood-fills each
 * connected dark region and reports it as a face, so the squares come back with known centres and
 * sizes. SceneCamera and Gallery read public static fields that a test sets before the screen asks
 * for a photo or a picked file; these values stay set between tests until overwritten.
 */
package com.dalsabex.mobile.face;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * The phone's parts the face screens use, for tests: pictures with faces (solid squares on white),
 * a face detector that finds those squares, a camera that photographs a given picture, and a
 * gallery (authority "media") that answers a picked Uri with the picture's path.
 */
public final class FaceDevices {

    /**
     * Pictures are 800 wide and 600 high; faces are 160-pixel squares placed in rows 220 to 379,
     * which centres them vertically since (600 - 160) / 2 = 220.
     */
    public static final int SIDE = 800, HEIGHT = 600, FACE = 160;

    /** The JPEG of an 800x600 white picture with a FACE-sized square of each colour, left to right. */
    public static byte[] picture(int... colors) {
        Bitmap bitmap = Bitmap.createBitmap(SIDE, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // Centres are 800 / (n + 1) apart, so two faces have left edges at about 187 and 453;
            // from four faces on, neighbouring squares meet and the detector would see one region.
            float left = faceCenterX(i, colors.length) - FACE / 2f;
            canvas.drawRect(left, 220, left + FACE, 220 + FACE, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** The centre x of face i of n in a picture. */
    public static float faceCenterX(int i, int n) {
        // For example face 0 of 1 is centred at 400, and faces 0 and 1 of 2 at about 267 and 533.
        return SIDE * (i + 1f) / (n + 1);
    }

    public static File file(File dir, String name, byte[] data) throws Exception {
        // Creates the directory if needed; an existing file of the same name is overwritten.
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    /** Finds each region of non-white pixels as a face: midpoint its centre, eye distance half its width. */
    @Implements(FaceDetector.class)
    public static class MarkerFaceDetector {
        @RealObject
        private FaceDetector real;

        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) throws Exception {
            // Pixels are scanned row by row; seen is set before a pixel is pushed, so each is
            // pushed at most once and a stack of w * h entries cannot overflow.
            int w = bitmap.getWidth(), h = bitmap.getHeight(), count = 0;
            int[] px = new int[w * h];
            bitmap.getPixels(px, 0, w, 0, 0, w, h);
            boolean[] seen = new boolean[w * h];
            int[] stack = new int[w * h];
            // The scan stops once the faces array is full, and regions are reported in the order
            // their first pixel is met, top row first and then left to right.
            for (int start = 0; start < px.length && count < faces.length; start++) {
                if (seen[start] || !marked(px[start])) {
                    continue;
                }
                int top = 0, minX = w, maxX = 0, minY = h, maxY = 0;
                stack[top++] = start;
                seen[start] = true;
                while (top > 0) {
                    int p = stack[--top], x = p % w, y = p / w;
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                    // Four neighbours are visited; an edge pixel gets -1 instead, so a region
                    // never wraps from one row's end to the next row's start.
                    int[] next = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
                    for (int n : next) {
                        if (n >= 0 && !seen[n] && marked(px[n])) {
                            seen[n] = true;
                            stack[top++] = n;
                        }
                    }
                }
                // Regions narrower than five pixels, such as JPEG specks, are dropped.
                if (maxX - minX >= 4) {
                    // The midpoint is the bounding box's centre and the eye distance half its
                    // width, so a 160-pixel square gives 80.
                    faces[count++] = face((minX + maxX) / 2f, (minY + maxY) / 2f, (maxX - minX + 1) / 2f);
                }
            }
            return count;
        }

        private static boolean marked(int color) {
            // A pixel counts as marked when any channel is below 150: white never does, while pure
            // red does through its green and blue.
            return Math.min(Color.red(color), Math.min(Color.green(color), Color.blue(color))) < 150;
        }

        /**
         * FaceDetector.Face has no public constructor; its private one, taking the enclosing
         * detector, is called by reflection and the fields are then set by name, with a fixed
         * confidence of 0.6.
         */
        private FaceDetector.Face face(float x, float y, float eyes) throws Exception {
            Constructor<FaceDetector.Face> c = FaceDetector.Face.class.getDeclaredConstructor(FaceDetector.class);
            c.setAccessible(true);
            FaceDetector.Face face = c.newInstance(real);
            set(face, "mMidPointX", x);
            set(face, "mMidPointY", y);
            set(face, "mEyesDist", eyes);
            set(face, "mConfidence", 0.6f);
            return face;
        }

        private static void set(Object o, String name, float value) throws Exception {
            Field f = FaceDetector.Face.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setFloat(o, value);
        }
    }

    /** A camera whose picture is {@link #scene}. */
    @Implements(Camera.class)
    public static class SceneCamera extends ShadowCamera {
        /**
         * Static, so it must be set before the shutter is pressed and stays shared by every camera
         * in later tests.
         */
        public static byte[] scene;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Hands the scene straight to the JPEG callback; the shutter and raw callbacks are
            // never called.
            jpeg.onPictureTaken(scene, null);
        }
    }

    /** The phone's gallery: every picked Uri stands for the picture at {@link #path}. */
    public static class Gallery extends ContentProvider {
        /**
         * Static and set by the test before a picked Uri is resolved.
         */
        public static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Returns one row with a single "_data" column, whatever the Uri, projection,
            // selection or sort.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as a JPEG picture.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are ignored: insert gives null, and delete and update report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
