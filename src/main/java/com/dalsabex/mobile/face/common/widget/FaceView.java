/*
 * Draws rectangular frames over faces found by android.media.FaceDetector on the shown image, and
 * lets the user pick one face by tapping. setFaces supplies the face array together with the scale
 * and margins that map detector coordinates into view coordinates (x * scale + marginLeft). onDraw
 * outlines every non-null face in blue, or in red for the face whose index equals whichFace.
 * onTouchEvent hit-tests a single-finger press against the face boxes and picks the face whose
 * midpoint lies nearest the touch. It stores that index in whichFace, redraws and reports the
 * index to the listener, so mFaces, the scale, the margins and whichFace are shared between
 * drawing and touch handling.
 */
package com.dalsabex.mobile.face.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dalsabex.mobile.face.common.R;

import hik.business.ga.common.tools.log.EFLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaceView extends AppCompatImageView {
    public static final String TAG = "FaceView";

    private Context context;

    //人脸检测时最大能检测的人脸数
    private int maxFace = 50;

    private Paint mPaint;
    private FaceDetector mFaceDetector;
    private int mFactFaces;
    /**
     * Starts as an array of empty slots, so nothing is drawn and no tap matches until setFaces
     * replaces it.
     */
    private FaceDetector.Face[] mFaces = new FaceDetector.Face[maxFace];

    private Bitmap mFaceImage;

    private int imageWidth, imageHeight;
    /**
     * 最近绘制的人脸的两眼间距
     */
    private float myEyesDistance;

    private double scale;
    private double marginLeft;
    private double marginTop;

    /**
     * 所选择的脸索引，默认为-2（未选择）
     */
    private int whichFace = -2;

    private OnChoseFaceViewListener listener;

    public FaceView(Context context) {
        super(context);
        init(context);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.ga_face_common_frame_blue));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null slots are skipped, so the array may hold fewer faces than its length.
        for (int i = 0; i < mFaces.length; i++) {
            if (mFaces[i] != null) {
                if (whichFace == -2) {
                    mPaint.setColor(context.getResources().getColor(R.color.ga_face_common_frame_blue));
                    drawFaceFrame(canvas, mFaces[i]);
                } else {
                    if (i == whichFace) {
                        mPaint.setColor(context.getResources().getColor(R.color.ga_face_common_frame_red));
                        drawFaceFrame(canvas, mFaces[i]);
                    } else {
                        mPaint.setColor(context.getResources().getColor(R.color.ga_face_common_frame_blue));
                        drawFaceFrame(canvas, mFaces[i]);
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-finger gestures are consumed but otherwise ignored.
        if (event.getPointerCount() > 1) {
            return true;
        }
        final float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            EFLog.e(TAG, "onTouch: " + x + ":" + y);
            // The index later stored in whichFace is a position in this list of non-null faces.
            List<FaceDetector.Face> faceList = Arrays.asList(mFaces);
            List<FaceDetector.Face> choseFaceList = new ArrayList<>();
            for (int i = 0; i < faceList.size(); i++) {
                if (faceList.get(i) != null) {
                    choseFaceList.add(faceList.get(i));
                }
            }
            whichFace = getWhichFace(event, choseFaceList);
            if (whichFace != -1) {
                postInvalidate();
                listener.choseFaceViewListener(whichFace);
            }
        }
        return true;
    }

    /**
     * The tap must fall inside at least one face box, otherwise the result is -1. After that, the
     * nearest midpoint wins among all faces, not only those whose box holds the tap. Because the
     * comparison uses >=, a tie goes to the later face: distances 30 and 30 give index 1. An empty
     * list returns -1 before any get call.
     */
    private int getWhichFace(MotionEvent event, List<FaceDetector.Face> faceList) {
        boolean inner = false;
        // 先判断事件发生在哪个人脸
        // 盒子宽为两个瞳距，高为2.5个瞳距
        // 必须使得至少一个人脸的范围覆盖坐标
        for (FaceDetector.Face face : faceList) {
            inner = eventIsInner(event, face);
            if (inner == true) {
                break;
            }
        }
        if (!inner) {
            return -1;
        }
        int whichFace = 0;
        // 取中心点离触摸点最近的人脸
        for (int i = 1; i < faceList.size(); i++) {
            if (calDifferences(event, faceList.get(whichFace)) >= calDifferences(event, faceList.get(i))) {
                whichFace = i;
            }
        }
        EFLog.e(TAG, "getFace: " + whichFace);
        return whichFace;
    }

    /**
     * Straight-line distance from the touch to the face midpoint mapped into view coordinates.
     * Example: midpoint (100,80), scale 2 and margins 10 put the midpoint at (210,170); a touch at
     * (213,174) gives 5.
     */
    private double calDifferences(MotionEvent event, FaceDetector.Face face) {
        PointF point1 = new PointF();
        face.getMidPoint(point1);
        return Math.abs(Math.sqrt(Math.abs(Math.pow(event.getX() - (point1.x * scale + marginLeft), 2)) + Math.abs
                (Math.pow(event.getY() - (point1.y * scale + marginTop), 2))));
    }

    /**
     * 计算事件是否在在人脸范围内
     */
    private boolean eventIsInner(MotionEvent event, FaceDetector.Face face) {
        // Each box is built from the face's own eye distance, as drawFaceFrame draws it. Example:
        // midpoint (100,80), eye distance 40, scale 2, margins 10 gives left 130, right 290, top
        // 90, bottom 290.
        PointF point = new PointF();
        face.getMidPoint(point);
        float eyesDistance = face.eyesDistance();
        float left = (float) (((point.x - eyesDistance * 1.0F) * scale + marginLeft));
        float top = (float) (((point.y - eyesDistance * 1.0F) * scale + marginTop));
        float right = (float) (((point.x + eyesDistance * 1.0F) * scale + marginLeft));
        float bottom = (float) (((point.y + eyesDistance * 1.5) * scale + marginTop));
        return left <= event.getX() && right >= event.getX() && top <= event.getY() && bottom >= event.getY();
    }

    /**
     * Unlike eventIsInner, the edges are clamped to 0 and to the view width and height, so a face
     * near the border can respond to touches outside its drawn frame. myEyesDistance is
     * overwritten here for every face drawn.
     */
    private void drawFaceFrame(Canvas canvas, FaceDetector.Face face) {
        PointF point = new PointF();
        face.getMidPoint(point);
        myEyesDistance = face.eyesDistance();

        float left;
        float top;
        float right;
        float bottom;
        //判断人脸框是否超过图像边界
        if ((point.x - myEyesDistance * 1.0F) * scale + marginLeft > 0) {
            left = (float) (((point.x - myEyesDistance * 1.0F) * scale + marginLeft));
        } else {
            left = 0;
        }
        if ((point.y - myEyesDistance * 1.0F) * scale + marginTop > 0) {
            top = (float) (((point.y - myEyesDistance * 1.0F) * scale + marginTop));
        } else {
            top = 0;
        }
        if ((((point.x + myEyesDistance * 1.0F) * scale + marginLeft) > getWidth())) {
            right = getWidth();
        } else {
            right = (float) (((point.x + myEyesDistance * 1.0F) * scale + marginLeft));
        }
        if ((((point.y + myEyesDistance * 1.5) * scale + marginTop) > getHeight())) {
            bottom = getHeight();
        } else {
            bottom = (float) (((point.y + myEyesDistance * 1.5) * scale + marginTop));
        }
        canvas.drawRect(left, top, right, bottom, mPaint);
    }

    /**
     * onDraw sets the paint color before each frame it draws, so a color set here is replaced on
     * the next draw whenever faces are present.
     */
    public void setPaintColor(int colorResId) {
        mPaint.setColor(colorResId);
    }

    /**
     * Note the parameter order: marginTop comes before marginLeft. The array reference is kept, so
     * later changes to it by the caller show on the next draw.
     */
    public void setFaces(FaceDetector.Face[] faces, double scale, double marginTop, double
            marginLeft) {
        this.scale = scale;
        this.mFaces = faces;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        postInvalidate();
    }

    /**
     * index refers to a slot of the array given to setFaces, and -2 clears the highlight. The
     * listener is not notified.
     */
    public void setSelectFace(int index) {
        this.whichFace = index;
        postInvalidate();
    }

    public void setChoseFaceListener(OnChoseFaceViewListener listener) {
        this.listener = listener;
    }

    /**
     * FaceView选中某人脸时回调对应的索引值
     */
    public interface OnChoseFaceViewListener {
        void choseFaceViewListener(int index);
    }
}
