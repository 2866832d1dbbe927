/*
 * Stand-in for the maker's native plate-scan library. Not a recogniser: a preview frame carries a
 * plate when its bytes hold the UTF-8 text PLATE[<colour>,<number>], e.g. PLATE[蓝色,浙A12345]
 * written into the frame's luma bytes by a test or run. plateRecognize reports the text between
 * the brackets ("蓝色,浙A12345": colour, a comma, number) to the callback, on the calling thread,
 * and nothing for a frame without it. init keeps the parameters; no engine runs.
 */
package com.hikvision.platescan;

import android.content.Context;

import java.nio.charset.StandardCharsets;

public class ScanLib {

    private static final String MARK = "PLATE[";
    private static RegParam sParam;
    private int mMode;
    private JnicallBackInterface mCallBack;

    public static void init(RegParam param, Context context) {
        sParam = param;
    }

    public void setRecognizeMode(int mode) {
        mMode = mode;
    }

    public void setCallBack(JnicallBackInterface callBack) {
        mCallBack = callBack;
    }

    public void plateRecognize(byte[] frame) {
        // ISO-8859-1 maps each byte to one char, so indexes are byte offsets
        String bytes = new String(frame, StandardCharsets.ISO_8859_1);
        int start = bytes.indexOf(MARK);
        int end = start < 0 ? -1 : bytes.indexOf(']', start);
        if (end > 0 && mCallBack != null) {
            start += MARK.length();
            mCallBack.JnicallBack(new String(frame, start, end - start, StandardCharsets.UTF_8));
        }
    }

    public void release() {
        mCallBack = null;
    }

    public interface JnicallBackInterface {
        void JnicallBack(String result);
    }
}
