/*
 * Stand-in for uCrop's crop screen: shows the picture with a square frame that the finger moves,
 * and on "完成" writes the framed part as a JPEG to the output Uri (RESULT_OK, output Uri), or
 * answers UCrop.RESULT_ERROR with the error when the picture can't be read or written.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    private Bitmap bitmap;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT);
        try (InputStream in = getContentResolver().openInputStream(input)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            fail(e);
            return;
        }
        if (bitmap == null) {
            fail(new IOException("cannot decode " + input));
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        cropView = new CropView(this);
        root.addView(cropView);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        root.addView(done, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    private void crop() {
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT);
        Rect r = cropView.cropRect();
        Bitmap part = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        try (OutputStream os = getContentResolver().openOutputStream(output)) {
            // Writes JPEG at quality 100, while uCrop compresses at 90 unless told otherwise.
            part.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } catch (IOException | RuntimeException e) {
            fail(e);
            return;
        }
        // The result holds only the output Uri. uCrop's result also carries the crop's aspect
        // ratio, width, height and offsets, which getOutput callers here can't read.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, output));
        finish();
    }

    private void fail(Throwable e) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        finish();
    }

    /** The picture fitted into the view and a square frame, half its shorter side, moved by touch. */
    private class CropView extends View {
        private final Paint paint = new Paint();
        private final RectF frame = new RectF();
        private float scale = 1, dx, dy, lastX, lastY;

        CropView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.WHITE);
            float side = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
            frame.set((bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
                    (bitmap.getWidth() + side) / 2, (bitmap.getHeight() + side) / 2);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            dx = (w - bitmap.getWidth() * scale) / 2;
            dy = (h - bitmap.getHeight() * scale) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            canvas.translate(dx, dy);
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawRect(frame, paint);
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float ox = Math.max(-frame.left, Math.min((event.getX() - lastX) / scale, bitmap.getWidth() - frame.right));
                float oy = Math.max(-frame.top, Math.min((event.getY() - lastY) / scale, bitmap.getHeight() - frame.bottom));
                frame.offset(ox, oy);
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }

        /** The frame in picture pixels. */
        Rect cropRect() {
            Rect r = new Rect();
            frame.round(r);
            return r;
        }
    }
}
