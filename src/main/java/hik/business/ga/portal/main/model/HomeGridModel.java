/*
 * Downloads a plugin file into a folder under the app's file directory, with one folder per server
 * and per plugin. downloadPlugin builds the target path and enqueues the Retrofit call. A
 * successful response goes to writeFile2Disk on ThreadPool, while HTTP errors and network failures
 * go straight to the listener's onException. The listener gets onStart, then repeated onProgress
 * percentages, then either onFinished or onException.
 */
package hik.business.ga.portal.main.model;

import android.text.TextUtils;

import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.FileUtil;
import hik.business.ga.common.utils.ThreadPool;
import hik.business.ga.portal.bean.HomeGridIconInfo;
import hik.business.ga.portal.main.PluginDownloadListener;
import hik.business.ga.portal.main.model.remote.XmobileService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeGridModel {
    public void downloadPlugin(String fileUrl, final HomeGridIconInfo info, final PluginDownloadListener downloaderListener) {
        // With no URL, no info or no webAppName the method returns at once, and the listener gets
        // no callback at all.
        if (TextUtils.isEmpty(fileUrl) || info == null || TextUtils.isEmpty(info.webAppName))
            return;

        // The file name is the text after the last slash: "a/b/demo.zip" gives "demo.zip", and a
        // URL with no slash keeps the whole string.
        String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        String serverDirName = BaseServer.SERVER_IP.replace(":", "_").replace("/", "_").replace(".", "_");
        final File fileDir = new File(FileUtil.getAppFileDir(AppUtil.getContext()), "plugin" + File.separator + serverDirName + File.separator + info.webAppName);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        final File filePlugin = new File(fileDir, fileName);
        if (!filePlugin.exists()) {
            try {
                fileDir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A new JSON client is built for each download against the current server address.
        // downloadFile takes the file URL through @Url, so that address is used as given.
        XmobileService xmobileService = RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, XmobileService.class);
        Call<ResponseBody> call = xmobileService.downloadFile(fileUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // A non-2xx response is reported with its HTTP message. Only a successful body is
                // written, and that work runs on ThreadPool rather than the callback thread
                // because the body is streamed.
                if (response.isSuccessful()) {
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            writeFile2Disk(response, filePlugin, info, downloaderListener);
                        }
                    });
                } else {
                    downloaderListener.onException(info, new Exception(response.message()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                downloaderListener.onException(info, new Exception(t));
            }
        });
    }

    private void writeFile2Disk(final Response<ResponseBody> response, final File file, final HomeGridIconInfo info, PluginDownloadListener downloaderListener) {
        // onStart fires before the null-body check, so a null body leaves the listener with a
        // start and no finish or exception.
        downloaderListener.onStart();

        ResponseBody body;
        if ((body = response.body()) == null) {
            return;
        }

        InputStream is = body.byteStream();
        // contentLength is the expected byte count and is used as the denominator of the
        // percentage.
        long total = body.contentLength();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int ch = -1;
            long process = 0;
            while ((ch = is.read(buf)) != -1) {
                fos.write(buf, 0, ch);
                process += ch;
                // The percentage is bytes so far times 100 divided by the total, computed as a
                // long before the int cast. For example, 512 of 2048 bytes gives 25. onProgress is
                // called once per read of up to 1024 bytes.
                downloaderListener.onProgress(info, (int) (process * 100 / total));
            }
            // This line runs only after the whole stream has been copied. Any exception while
            // opening, reading or writing goes to onException instead.
            downloaderListener.onFinished(info, file);
        } catch (Exception e) {
            downloaderListener.onException(info, e);
            e.printStackTrace();
        } finally {
            //关闭IO流
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
