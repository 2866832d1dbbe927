/*
 * Moves files between the device and an HTTP or HTTPS server with HttpURLConnection. downloadFile
 * streams a GET response into a local file and reports whether the status was 200. uploadFile
 * posts files as one multipart/form-data body and returns the response text. Both pick the
 * connection type through verifyHttpsUrl and release everything in finally blocks, with close
 * swallowing close errors. Both are static synchronized, so they share the class lock and only one
 * transfer of either kind runs at a time.
 */
package hik.business.ga.webapp.plugin.excel.utils;

import android.os.Build;
import android.os.LocaleList;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import hik.business.ga.common.net.retrofit.SSLSocketFactoryCompat;
import hik.business.ga.common.tools.log.EFLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

public class HttpUtil {
    private static final String TAG = "HttpUtil";
    // 时间限制
    private static final int TIME_OUT = 100000;
    /**
     * Must match in the Content-Type header and in every delimiter line of the body, or the server
     * cannot find the parts.
     */
    private static final String BOUNDARY = "----WebKitFormBoundaryDwvXSRMl0TBsL6kW";
    /**
     * Goes before BOUNDARY in each part delimiter, and both before and after it in the closing
     * delimiter.
     */
    private static final String PREFIX = "--";
    private static final String LINE_END = "\r\n";
    public static final String CONTENT_TYPE = "application/zip";
    /**
     * Copy buffer for both the download and the upload loops; a new one is allocated per call and
     * per uploaded file.
     */
    private static final int BUFFER_SIZE = 1024 * 1024; // 1M
    private static final String CLIENT_AGREEMENT = "TLS"; //客户端和服务器端之间支持的安全协议
    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * All members are static, so the class is never instantiated.
     */
    private HttpUtil() {

    }

    /** @title 下载文件自义定
     *  @param url
     * @param filePath
     * @param fileName
     * @return
     */
    public synchronized static boolean downloadFile(String url, String filePath, String fileName) {
        // Returns true only when the whole body was written to filePath/fileName and the status
        // was 200; any exception gives false.
        FileOutputStream output = null;
        BufferedInputStream input = null;
        HttpURLConnection connection = null;
        boolean result = false;
        try {
            // Only ConstantUtil.EXCEL_IMPORT_PATH is created here; if filePath does not exist,
            // FileOutputStream throws an IOException and the method returns false.
            if(!FileUtil.isDirExist(ConstantUtil.EXCEL_IMPORT_PATH)){
                FileUtil.createDir(ConstantUtil.EXCEL_IMPORT_PATH);
            }
            File file = new File(filePath, fileName);
            // Removing the old copy first means a failed download leaves no earlier content under
            // that name.
            if (file.exists()) {
                file.delete();
            }
            URL realUrl = new URL(url);
            // verifyHttpsUrl is true only for a well-formed https URL, so the cast to
            // HttpsURLConnection matches the scheme.
            if (verifyHttpsUrl(url)) {
                HttpsURLConnection https = (HttpsURLConnection) realUrl.openConnection();
                trustAllHosts(https);
                https.setHostnameVerifier(DO_NOT_VERIFY);
                connection = https;
            } else {
                connection = (HttpURLConnection) realUrl.openConnection();
            }
            if (connection == null) {
                return false;
            }
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            // 设置连接时间
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.connect();
            // For status 400 and above getInputStream throws an IOException, so error bodies are
            // never written and the method returns false.
            InputStream is = connection.getInputStream();
            input = new BufferedInputStream(is);
            output = new FileOutputStream(file);
            byte[] temp = new byte[BUFFER_SIZE];
            int length;
            // read returns -1 at end of stream, and only the length bytes actually read are
            // written, so a short last chunk is copied exactly.
            while ((length = input.read(temp)) != -1) {
                output.write(temp, 0, length);
            }
            output.flush();
            // The status is read after the copy, so a success code other than 200, such as 206,
            // still leaves the body on disk but returns false.
            int code = connection.getResponseCode();
            EFLog.e(TAG, "response code:" + code);
            EFLog.e(TAG, "response message" + connection.getResponseMessage());
            if (code == HttpURLConnection.HTTP_OK) {
                result = true;
            }
        } catch (MalformedURLException e) {
            EFLog.e(TAG, "download():: e is " + e);
            return false;
        } catch (IOException e) {
            EFLog.e(TAG, "download():: e is " + e);
            return false;
        } catch (Exception e) {
            EFLog.e(TAG, "download():: e is " + e);
            return false;
        } finally {
            // The finally block also runs for the early returns in the catch blocks, so the
            // connection is always disconnected and both streams are closed.
            if (connection != null) {
                connection.disconnect();
            }
            close(input);
            close(output);
        }
        return result;
    }

    /** @title 上传文件
     * @param url
     * @param files
     * @param fileType
     * @return
     */
    @Nullable
    public synchronized static String uploadFile(String url, File[] files, String fileType) {

        // Stays null unless the server answers 200, and also on MalformedURLException or
        // IOException.
        String result = null;

        HttpURLConnection connection = null;

        OutputStream output = null;
        try {
            // The value after the first '=' in the query is sent as a userId attribute in every
            // part; for ".../up?userId=42" page is "42".
            String page = truncateUrlPage(url);
            URL realUrl = new URL(url);
            if (verifyHttpsUrl(url)) {
                HttpsURLConnection https = (HttpsURLConnection) realUrl.openConnection();
                trustAllHosts(https);
                connection = https;
            } else {
                connection = (HttpURLConnection) realUrl.openConnection();
            }
            if (connection == null) {
                return null;
            }
            // 连接和读取超时 单位毫秒
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            // 可输入为true
            connection.setDoInput(true);
            // 允许输出为true
            connection.setDoOutput(true);
            // 禁止缓存
            connection.setUseCaches(false);
            // 请求类型为POST
            //使用POST的时候，参数放在HTTP请求正文。
            connection.setRequestMethod("POST");
            // Accept表示浏览器接收的媒体类型,*任意
            connection.setRequestProperty("Accept", "*/*");
            // Keep-Alive表示保持链接
            connection.setRequestProperty("Connection", "Keep-Alive");
//            Content-Language 当前内容的语言
            connection.setRequestProperty("Content-Language", getLocalLanguage());
//            Charsert 客户端支持的字符编码
            connection.setRequestProperty("Charsert", "UTF-8");
            // 简写gzip/deflate
            connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
            // User-Agent用于描述客户端的身份及操作系统信息的
            connection.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
            // header头组装
            connection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary="
                    + BOUNDARY);

            // Each file becomes a part: "--BOUNDARY", a Content-Disposition line, a Content-Type
            // line, a blank line, then the raw bytes.
            int leng=files.length;
            for (int i=0;i<leng;i++){
                File file=files[i];
                // 用于获取服务器端流并写入
                output = new DataOutputStream(connection.getOutputStream());
                // write the file
                StringBuilder sb = new StringBuilder();
                // 上一个文件的数据之后先换行，分隔符须独占一行
                if (i > 0) {
                    sb.append(LINE_END);
                }
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                // name里面的内容表示form提交是对应的name名
//            content-disposition是mineheader的一个内容,这个属性一般用于存放插入正文的附件信息,分为inline和attachment,其中inline表示附件作为正文的一部分,attachment表示用附件,一般会配名与该属性一起使用。
                String name = file.getName();
                // Every file uses the same form field name upfile, with its own file name in
                // filename.
                sb.append("Content-Disposition: form-data;"
                        + "name=\"" + "upfile" + "\""
                        + "; filename=\"" + name + "\""
                );
                // Added only when the URL has a query value, so a URL without '?' sends just name
                // and filename.
                if(!TextUtils.isEmpty(page)){
                    sb.append(";userId=\"" + page + "\"");
                }
                sb.append(LINE_END);
//            Content-Type 最常见的一个内容，内容的意思是：内容的类型，默认text/plain，即普通的文本。
                sb.append("Content-Type: " + fileType + LINE_END);
                // The empty line ends the part headers, and everything after it up to the next
                // delimiter is file content.
                sb.append(LINE_END);
                // On Android the default charset is UTF-8, so non-ASCII file names reach the
                // server as UTF-8 bytes.
                byte[] bytes = sb.toString().getBytes();
                output.write(bytes);
                DataInputStream input = new DataInputStream(new FileInputStream(file));
                byte[] temp = new byte[BUFFER_SIZE];
                int length;
                while ((length = input.read(temp)) != -1) {
                    output.write(temp, 0, length);
                }
                close(input);
            }
            // The CRLF ends the last file's data, and "--BOUNDARY--" followed by CRLF tells the
            // server no parts follow.
            output.write(LINE_END.getBytes());
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
            output.write(end_data);
            output.flush();
            close(output);
            // Asking for the status completes the request, which is why all body bytes are flushed
            // and the stream is closed just before.
            int code = connection.getResponseCode();
            EFLog.e(TAG, "response code:" + code);
            EFLog.e(TAG, "response message" + connection.getResponseMessage());
            if (code == HttpURLConnection.HTTP_OK) {
                // Each line gets "\n" appended, so a one-line reply "ok" comes back as "ok\n" and
                // CRLF line ends become LF.
                StringBuffer strbuf = new StringBuffer();
                InputStream in = connection.getInputStream();
                // 请求头声明了 gzip/deflate，服务端压缩时连接不会自动解压
                if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                } else if ("deflate".equalsIgnoreCase(connection.getContentEncoding())) {
                    in = new InflaterInputStream(in);
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String response = "";
                while ((response = reader.readLine()) != null) {
                    strbuf.append(response).append("\n");
                }
                reader.close();
                result = strbuf.toString();
                EFLog.e(TAG, "result : " + result);
            }
        } catch (MalformedURLException e) {
            EFLog.e(TAG, "uploadFile():: e is " + e);
        } catch (IOException e) {
            EFLog.e(TAG, "uploadFile():: e is " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /** @title 截取url的page参数
     * @param url
     * @return
     */
    private static String truncateUrlPage(String url) {
        // Splits on every '?', then the second piece on every '=', and keeps the second fragment.
        // For "h/p?userId=7" it returns "7"; for "h/p?a=1&b=2" it returns "1&b"; with no '?' or no
        // '=' it returns null.
        String page = null;
        String[] arrSplit = null;
        arrSplit = url.split("[?]");
        if (arrSplit.length > 1) {
            if (arrSplit[1] != null) {
                arrSplit = arrSplit[1].split("[=]");
                if (arrSplit.length > 1) {
                    if (arrSplit[1] != null) {
                        page = arrSplit[1];
                    }
                }
            }
        }

        return page;
    }

    /** @title 关闭流
     * @param c
     */
    private static void close(Closeable c) {
        // Tolerates null, because streams may not have been opened when an earlier step failed,
        // and ignores close errors so cleanup never throws.
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
        }
    }

    /** @title 校验是否为https地址
     * @param httpsAddr
     * @return
     */
    private static boolean verifyHttpsUrl(String httpsAddr) {
        // Null or empty input, a malformed URL, or any scheme other than https all give false, and
        // callers then use a plain HttpURLConnection.
        if (httpsAddr == null || httpsAddr.equals("")) {
            EFLog.e(TAG, "verifyHttpsUrl httpsAddr == null");
            return false;
        }
        URL httpsUrl = null;
        try {
            httpsUrl = new URL(httpsAddr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            EFLog.e(TAG, "verifyHttpsUrl httpsAddr not url, error url:" + httpsAddr);
            return false;
        }

        String protocol = null;
        protocol = httpsUrl.getProtocol();
        if (!protocol.equalsIgnoreCase("https")) {
            EFLog.e(TAG, "verifyHttpsUrl httpsAddr not https, error url:" + httpsAddr);
            return false;
        }
        return true;
    }

    /** @title 全信任https证书（平台的自签名证书），只用于本次连接，不改全进程的默认设置
     * @param https 本次的https连接
     */
    private static void trustAllHosts(HttpsURLConnection https) {
        // Create a trust manager that does not validate certificate chains
        X509TrustManager easyTrustManager = new X509TrustManager() {

            @Override
            public void checkClientTrusted(
                    X509Certificate[] chain,
                    String authType) throws CertificateException {

            }

            @Override
            public void checkServerTrusted(
                    X509Certificate[] chain,
                    String authType) throws CertificateException {

            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };

        // Install the all-trusting trust manager
        try {
            https.setSSLSocketFactory(new SSLSocketFactoryCompat(easyTrustManager));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** @title 获取系统language
     * @return
     */
    private static String getLocalLanguage() {
        // From Android N on, the first entry of the user's locale list is used, otherwise the
        // default locale, giving a value such as "zh_CN".
        Locale locale = null;
        String result="";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        }else{
            locale=Locale.getDefault();
        }
        if(locale!=null){
            result = locale.getLanguage() + "_" + locale.getCountry();
        }

        return result;
    }
}
