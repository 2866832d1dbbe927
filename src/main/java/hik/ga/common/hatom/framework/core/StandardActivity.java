/*
 * Opens a packaged web app in the Cordova web view and shows a waiting dialog while its pages
 * load. onCreate finds the app's webApp.json entry and index.html in one of two places: a folder
 * on storage when mSourcePath is set, or otherwise the assets folder named after mWebAppName. It
 * then loads the page and installs a web view client. That client shows the dialog when a page
 * starts and posts a delayed hide through mHandler. onDestroy clears the handler, which drops
 * pending hides and makes later client callbacks do nothing.
 */
package hik.ga.common.hatom.framework.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import hik.business.ga.common.utils.DialogUtil;
import hik.business.ga.common.widgets.dialog.LoadingDialog;
import hik.ga.common.hatom.framework.entity.WebAppEntry;
import hik.ga.common.hatom.framework.widgets.Dialog.MProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class StandardActivity extends HatomActivity {

    private static final String TAG = "StandardActivity";
    private Drawable mWebAppIcon;
    private MyHandler mHandler = new MyHandler(this);
    private WebAppEntry mWebAppEntry;
    /**
     * Delay in milliseconds (one second) between a page finishing or failing and the waiting
     * dialog being hidden.
     */
    private final int EXECUTE_DURATION = 1000;
    private LoadingDialog mLoadingDialog;

    private MProgressDialog mMProgressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no web app name, launchUrl keeps whatever value the base activity gave it, and no
        // entry or icon is loaded.
        if (!TextUtils.isEmpty(mWebAppName)) {
            if (!TextUtils.isEmpty(mSourcePath)) {
                mWebAppEntry = Hatom.webApp().getWebAppEntryFromSD(mSourcePath);
                launchUrl = "file://" + mSourcePath + File.separator + "index.html";
                // This must run after mWebAppEntry is set, because setWebAppIcon returns early
                // when the entry is null.
                setWebAppIcon(mSourcePath, false);
            } else {
                mWebAppEntry = Hatom.webApp().getWebAppEntryFromAssets(mWebAppName);
                launchUrl = "file:///android_asset/" + mWebAppName + "/index.html";
                setWebAppIcon(mWebAppName, true);
            }
        }

        // The custom client is installed only after loadUrl has been called.
        loadUrl(launchUrl);
        setWebView();
    }

    /**
     * Wraps Cordova's client so a waiting dialog shows on every page start and is hidden one
     * second after the page finishes or any load or SSL error is reported. Callbacks that come
     * after onDestroy are ignored.
     */
    private void setWebView() {
        // Without a Cordova view no client is installed and the waiting dialog is never shown.
        if (appView != null && appView.getView() != null) {
            ((SystemWebView) appView.getView()).setWebViewClient(new SystemWebViewClient((SystemWebViewEngine) appView.getEngine()) {
                @Override
                public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                    super.onPageStarted(webView, url, bitmap);
                    // After onDestroy (mHandler is null) no dialog can be shown.
                    if (mHandler == null) {
                        return;
                    }
                    showLoadDialog();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The hide is posted through mHandler, so onDestroy can drop any that are
                    // still pending; a callback that comes after onDestroy has nothing to hide.
                    if (mHandler == null) {
                        return;
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadDialog();
                        }
                    }, EXECUTE_DURATION);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    if (mHandler == null) {
                        return;
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadDialog();
                        }
                    }, EXECUTE_DURATION);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    if (mHandler == null) {
                        return;
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadDialog();
                        }
                    }, EXECUTE_DURATION);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                    if (mHandler == null) {
                        return;
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadDialog();
                        }
                    }, EXECUTE_DURATION);
                }
            });
        }
    }


    /**
     * Loads the icon named by the entry's displayIcon from the same folder as index.html: from
     * assets when isAsset is true, from storage otherwise. For example, path "demo" with
     * displayIcon "icon.png" opens asset "demo/icon.png". A read failure is logged and leaves
     * mWebAppIcon as it was, and the stream is closed in every case.
     */
    private void setWebAppIcon(String path, boolean isAsset) {
        if (mWebAppEntry == null)
            return;

        InputStream inputStream = null;
        try {
            if (isAsset) {
                inputStream = getAssets().open(path + File.separator + mWebAppEntry.getWebApp().getDisplayIcon());
            } else {
                inputStream = new FileInputStream(new File(path + File.separator + mWebAppEntry.getWebApp().getDisplayIcon()));
            }

            // Drawable.createFromStream returns null when the bytes can't be decoded, so
            // mWebAppIcon can end up null even without an exception.
            mWebAppIcon = Drawable.createFromStream(inputStream, null);
        } catch (FileNotFoundException e) {
            Log.w(TAG, "WebAppIcon failed: " + e.toString());
        } catch (IOException e) {
            Log.w(TAG, "WebAppIcon failed: " + e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each call dismisses the dialog held before, then creates a new one and holds it.
     * hideLoadDialog dismisses only the dialog held here.
     */
    private void showLoadDialog() {
        hideLoadDialog();
        mLoadingDialog = DialogUtil.createWaitingDialog();
        mLoadingDialog.show(getFragmentManager(), "loadingDialog");
    }

    /**
     * Does nothing when no dialog is held, so the extra hides posted for one load have no effect.
     */
    private void hideLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        if (mMProgressDialog != null && !isFinishing()) {
            mMProgressDialog.dismiss();
            mMProgressDialog = null;
        }

        if (mHandler != null) {
            // A null token removes every pending runnable, so no delayed hide runs after
            // destruction; nulling the field then makes the client's callbacks return early.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        super.onDestroy();
    }

    /**
     * Holds the activity only through a weak reference; handleMessage does nothing because this
     * activity only posts runnables.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }
}
