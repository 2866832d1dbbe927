package hik.business.ga.webapp.plugin.excel.widgets;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hik.business.ga.webapp.R;
import hik.business.ga.webapp.plugin.excel.utils.StringUtil;
import hik.ga.common.hatom.plugins.camera.FileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CordovaInterface;

/**
 * Helpers for showing a picture in a dialog over the Cordova activity and for loading that picture
 * from a URI or a file path.
 */
public class ImageDialog {

    //生成dialog
    public static Dialog createImageDialog(final CordovaInterface cordova, Bitmap bitmap) {
        View view = LayoutInflater.from(cordova.getActivity()).inflate(R.layout.activity_image_dialog, null);
        RelativeLayout dig_rl = (RelativeLayout) view.findViewById(R.id.image_dialog_rl);
        ImageView imageView = (ImageView) view.findViewById((R.id.imageDialog));
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        imageView.setImageBitmap(bitmap);//显示图片
        final Dialog imageDialog = new Dialog(cordova.getActivity(), R.style.image_dialog_style);
        // Back and a touch outside both dismiss the dialog, so the close icon is not the only way
        // out.
        imageDialog.setCancelable(true);
        imageDialog.setCanceledOnTouchOutside(true);

        imageDialog.setContentView(view);

        //关闭
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog.dismiss();
            }
        });
        return imageDialog;
    }

    /**
     * Returns null when the url is neither a content URI, a bundled asset nor an existing file, or
     * when decoding fails. I/O errors are printed, not thrown. A null url throws at startsWith.
     */
    public static Bitmap getLoacalBitmap(String url, CordovaInterface cordova) {
        InputStream in = null;
        Bitmap bpm = null;
        try {
            // Content URIs and asset urls are not file paths, so they skip the exists check. File
            // urls are checked after StringUtil filtering, but the raw url is still what gets opened.
            if (url.startsWith("content") || url.startsWith("file:///android_asset/")) {
                in = FileHelper.getInputStreamFromUriString(url, cordova);
            } else if (new File(StringUtil.getFilterFileStr(url)).exists()) {
                in = FileHelper.getInputStreamFromUriString(url, cordova);
            }
            if (in != null) {
                bpm = BitmapFactory.decodeStream(in);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed on every path, including after a failed decode.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bpm;
    }

}
