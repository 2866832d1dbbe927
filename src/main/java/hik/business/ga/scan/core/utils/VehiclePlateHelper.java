/*
 * Feeds camera frames to a native plate recognition library and passes recognized plate numbers to
 * a listener. initCarlib builds a RegParam from screen density, orientation, frame size and the
 * scan box, then a background thread initializes ScanLib and registers this object for results.
 * createRecognizeThread starts a worker that passes the pending frame to plateRecognize. recognize
 * hands over a new frame only after the worker has marked itself ready through startFlag. Results
 * arrive in JnicallBack and go to the ScanCallBack set with setCallback. closeScan stops the
 * worker before it releases the library.
 */
package hik.business.ga.scan.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;

import com.hikvision.platescan.RegParam;
import com.hikvision.platescan.ScanLib;

import hik.business.ga.common.tools.log.EFLog;

/**
 * 快速车牌检测。
 * 快速车牌检测专用的工具类，可直接操作车牌检测，容错处理。
 */
public class VehiclePlateHelper implements ScanLib.JnicallBackInterface {

    private static final String TAG = "VehiclePlateHelper";
    /**车牌扫描库*/
    private ScanLib mGetCarNumberLib;
    /**扫描成功回调*/
    private ScanCallBack mCallback;
    private RecognizeThread recognizeThread;
    /**
     * The worker sets this after every pass and recognize clears it, so each accepted frame needs
     * a worker pass first. Before any worker runs, frames are dropped.
     */
    private boolean startFlag = false;
    /**设备密度*/
    private final float density;
    private Context mContext;

    public VehiclePlateHelper(Context context) {
        mContext = context;
        density = mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * 初始化车牌检测
     * @param boxRect 扫描框区域
     * @param screenWidth 屏幕宽
     * @param screenHeight 屏幕高
     * @param imgWidth 数据宽
     * @param imgHeight 数据高
     */
    public synchronized void initCarlib(Rect boxRect, int screenWidth, int screenHeight, final int imgWidth, int imgHeight) {
        RegParam electronParam = new RegParam();

        electronParam.setDensity(density);
        electronParam.setHeight(imgHeight);
        electronParam.setWidth(imgWidth);

        // Landscape maps to 2 and portrait to 1. Any other orientation value leaves the
        // orientation unset.
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            electronParam.setOrientation(2);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            electronParam.setOrientation(1);
        }
        electronParam.setScreenHeight(screenHeight);
        electronParam.setScreenWidth(screenWidth);

        electronParam.setStartX(boxRect.left);
        electronParam.setStartY(boxRect.top);
        // Frame size comes from the box edges. For example, left 100 and right 500 give a frame
        // width of 400.
        electronParam.setFrameHeight(boxRect.bottom - boxRect.top);
        electronParam.setFrameWidth(boxRect.right - boxRect.left);
        createScanLib(electronParam);
    }

    /**
     * 开启扫描线程
     * @param regParam 扫描参数
     */
    private void createScanLib(final RegParam regParam) {
        // Library init runs off the caller's thread, so mGetCarNumberLib stays null for a while
        // after initCarlib returns.
        new Thread() {
            public void run() {
                ScanLib.init(regParam, mContext);
                EFLog.d(TAG,"init");
                mGetCarNumberLib = new ScanLib();
                // 车牌识别模式
                mGetCarNumberLib.setRecognizeMode(16387);
                // Registering this object routes recognition results to JnicallBack.
                mGetCarNumberLib.setCallBack(VehiclePlateHelper.this);
            }
        }.start();
    }

    /**
     * 开始快速车牌检测，提供数据流入
     */
    public synchronized void recognize(byte[] data) {
        // Frames that arrive before the worker exists, or before it has finished its next pass,
        // are dropped rather than queued.
        if (recognizeThread != null && startFlag) {
            startFlag = false;
            recognizeThread.setFrameSource(data);
        }
    }

    class RecognizeThread extends Thread {
        /**
         * Holds at most one pending frame. A newer frame replaces one the worker has not yet
         * taken.
         */
        private byte[] frameSource;
        private Object syncObj = new Object();
        private boolean isRunning = true;

        public void setFrameSource(byte[] frameSource) {
            synchronized (syncObj) {
                if (frameSource == null) {
                    this.frameSource = null;
                } else {
                    // The array is cloned so later changes to the caller's array do not alter the
                    // pending frame.
                    this.frameSource = frameSource.clone();
                }
            }
        }

        @Override
        public void interrupt() {
            // The loop never sleeps or waits, so it stops only because this flag is cleared. The
            // interrupt alone would not end it. Clearing it under syncObj waits for a running pass,
            // so no pass calls the library once this returns and closeScan may release it.
            synchronized (syncObj) {
                isRunning = false;
            }
            super.interrupt();
        }

        @Override
        public void run() {
            synchronized (this) {
                while (isRunning) {
                    synchronized (syncObj) {
                        // While mGetCarNumberLib is still null during background init, the frame
                        // stays pending and is used once the library is set.
                        if (isRunning && frameSource != null && mGetCarNumberLib!=null) {
                            byte[] data = frameSource.clone();
                            frameSource = null;
                            // Recognition runs while holding syncObj, so setFrameSource and
                            // interrupt both wait until this frame is done.
                            mGetCarNumberLib.plateRecognize(data);
                        }
                        // This is set on every pass, even idle ones, which lets recognize accept
                        // the next frame.
                        startFlag = true;
                    }
                }
            }
        }
    }

    /**
     * 创建快速车牌识别线程
     */
    public void createRecognizeThread() {
        // Any existing worker is stopped before a new one starts, so only one worker created here
        // runs at a time.
        if (recognizeThread == null) {
            recognizeThread = new RecognizeThread();
            recognizeThread.start();
        } else {
            stopRecognizeThread();
            recognizeThread = new RecognizeThread();
            recognizeThread.start();
        }
        EFLog.d(TAG,"createRecognizeThread");
    }

    /**
     * 停止快车牌检测线程
     */
    public void stopRecognizeThread() {
        if (recognizeThread != null) {
            EFLog.d(TAG,"stopRecognizeThread");
            // interrupt blocks until any recognition pass in progress ends. After that, the
            // reference is dropped.
            recognizeThread.interrupt();
            recognizeThread = null;
        }
    }

    /**
     * 关闭车牌扫描
     */
    public void closeScan() {
        // The worker is stopped first so that no pass calls the library after it has been
        // released.
        if (recognizeThread != null) {
            EFLog.d(TAG,"stopRecognizeThread");
            recognizeThread.interrupt();
            recognizeThread = null;
        }
        if (mGetCarNumberLib!=null) {
            mGetCarNumberLib.release();
            mGetCarNumberLib = null;
        }
    }

    /**
     * 设置扫描回调
     */
    public void setCallback(ScanCallBack callback) {
        mCallback = callback;
    }

    /**
     * 获取扫描回调
     */
    public ScanCallBack getCallBack(){
        return mCallback;
    }

    /**
     * 扫描成功回调
     */
    @Override
    public void JnicallBack(String result) {
        EFLog.d(TAG,"扫描成功，车牌号"+result);
        // With no callback set, the result is only logged.
        if (mCallback != null) {
            mCallback.onScanSuccess(result);
        }
    }

    /**
     * 关闭车牌引擎
     */
    public void close() {
        // This does the same as closeScan.
        closeScan();
    }

    /**
     * 快速车牌扫描回调
     */
    public interface ScanCallBack {
        void onScanSuccess(String plateNumber);
    }
}
