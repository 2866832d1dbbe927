/*
 * Cordova plugin that crops a local picture and then hands a network upload request to
 * RequestManager. execute checks the Android release and connectivity, then parses the file
 * descriptions from argument 8. It crops the first file with doImageCrop into a JPEG under
 * external storage, rewrites argument 8 to describe that JPEG, and calls httpRequest, which runs
 * the request on Cordova's thread pool. The arguments and callback of the latest call sit in
 * shared fields that httpRequest reads, so the rewrite must come before httpRequest within the
 * same call. Failures are reported through the callback's error with one of the message constants.
 */
package hik.business.ga.webapp.plugin.imageuploader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import hik.business.ga.common.R;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.NetServerUtil;
import hik.ga.common.hatom.plugins.netrequestproxy.RequestManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleImageUploader extends CordovaPlugin
{
    /** 图片缓存目录名 */
    public static final String IMAGE_CACHE_DIR_NAME = "ImageCacheDir";
    
    private static final String INVALID_ARGUMENT_ERROR = "传递参数错误";
    
    private static final String NOT_SUPPORTED_ERROR = "版本太低，不支持";
    
    private static final String RESPONSE_EXCEPTION_ERROR = "服务端请求处理失败";
    
    private static final String NOT_CONNECT_NET = "网络异常，请重试";
    
    private static final String NETREQUEST = "request";
    
    /**
     * Joins the output path and MIME type in doImageCrop's message; execute splits on it, and as a
     * regex it matches literally because it holds no special characters.
     */
    private static final String MIME_TYPE_SEPERATER = " MIME_TYPE:";
    
    private static final String FILE_NOT_EXIST = "File not exist";
    
    // 图片过大提示
    private static final String PIC_TOO_BIG = "PIC too big";
    
    // 裁剪失败
    private static final String CROP_FAIL = "Crop PIC fail";
    
    private static final String WRITE_FILE_FAIL = "Write file fail";
    
    private static final String SUFFIX_FAIL = "Can not get suffix";
    
    private CallbackContext mCallbackContext;
    
    private JSONArray mExecuteArgs;
    
    /**
     * Resolved from resources when the class loads, so AppUtil.getContext() must already return a
     * context at that point.
     */
    public static final String APP_BASE_DIR_NAME =
            AppUtil.getContext().getResources().getString(R.string.real_name_dir);
    
    /**
     * Relative to external storage, which createFile prepends; the trailing separator lets a file
     * name be appended directly.
     */
    private String targetFileDir = APP_BASE_DIR_NAME + File.separator + IMAGE_CACHE_DIR_NAME
            + File.separator;
    
    /**
     * Returns false, which Cordova reports as an unknown action, when action is not "request" or
     * argument 8 is null; other paths that finish normally return true and answer through the
     * callback.
     */
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext)
            throws JSONException
    {
        // Kept in fields because httpRequest reads them later. Each call overwrites both; the
        // runnable keeps its own copies.
        mCallbackContext = callbackContext;
        mExecuteArgs = args;
        // 判断系统版本
        if (android.os.Build.VERSION.RELEASE.startsWith("1."))
        {
            mCallbackContext.error(NOT_SUPPORTED_ERROR);
            return true;
        }
        
        // 判断网络
        if (false == NetServerUtil.isConnected(cordova.getActivity()))
        {
            mCallbackContext.error(NOT_CONNECT_NET);
            return true;
        }
        
        if (action.equals(NETREQUEST))
        {
            // 上传文件参数为空时直接返回false
            if (!"null".equals(args.getString(8)))
            {
                List<VehicleImageUploadFileInfo> uploadFiles = getUploadFileList(args.getJSONArray(8));
                // Null means the list could not be parsed; empty means every entry was blank.
                if (uploadFiles == null || uploadFiles.isEmpty())
                {
                    mCallbackContext.error(INVALID_ARGUMENT_ERROR);
                    return true;
                }
                // 裁剪
                JSONObject cropRet = doImageCrop(uploadFiles.get(0).getUploadFileUrl(),
                        uploadFiles.get(0).getUploadRect());
                
                // Only the first file is cropped and sent; any later entries are dropped when
                // argument 8 is rewritten below.
                if (cropRet.getBoolean("success"))
                {
                    // 成功后拆分出文件路径和mimeType
                    String[] fileAndMimeType = cropRet.getString("msg").split(MIME_TYPE_SEPERATER);
                    // On success msg looks like "<path> MIME_TYPE:image/jpeg", so the split gives
                    // the path and "image/jpeg", which has two parts around the slash and passes
                    // the check below.
                    uploadFiles.get(0).setUploadFileUrl(fileAndMimeType[0]);
                    uploadFiles.get(0).setUploadMediaType(fileAndMimeType[1]);
                    // 校验mediaType格式
                    if (fileAndMimeType.length < 2 || TextUtils.isEmpty(fileAndMimeType[1])
                            || fileAndMimeType[1].split("/").length < 2)
                    {
                        mCallbackContext.error(SUFFIX_FAIL);
                        return true;
                    }
                }
                else
                {
                    mCallbackContext.error(cropRet.getString("msg"));
                    return true;
                }
                // The serialized object carries the new path and type but no rectangle.
                JSONObject uploadFileObj = uploadFiles.get(0).toJSON();
                JSONArray uploadArray = new JSONArray();
                uploadArray.put(uploadFileObj);
                // Replaces index 8 of the caller's array in place; httpRequest reads this same
                // array through mExecuteArgs.
                mExecuteArgs.put(8, uploadArray);
                
                // Returns at once; the request runs on a pool thread and answers through the
                // callback.
                httpRequest();
                return true;
            }
            return false;
        }
        return false;
    }
    
    /**
     * 方法描述：裁剪照片截取裁剪区域（Bitmap 对象）
     *
     * @param uploadFileUrl 文件路径
     * @param rect 裁剪矩形
     * @return 裁剪结果，msg为文件路径和mimeType或错误信息
     * @throws JSONException 异常
     */
    private JSONObject doImageCrop(String uploadFileUrl, VehicleImageUploadFileInfo.CropRect rect)
            throws JSONException
    {
        // Every exit puts both keys: success, and msg as either the output path with its MIME type
        // or an error text.
        JSONObject cropRet = new JSONObject();
        if (TextUtils.isEmpty(uploadFileUrl))
        {
            cropRet.put("msg", FILE_NOT_EXIST);
            cropRet.put("success", false);
            return cropRet;
        }
        File picFile = new File(uploadFileUrl);
        if (!picFile.exists() || !picFile.isFile())
        {
            cropRet.put("msg", FILE_NOT_EXIST);
            cropRet.put("success", false);
            return cropRet;
        }
        
        // Integer division rounds down, so a 1023-byte file counts as 0 KB; anything over 8192 KB
        // (8 MB) is refused.
        long picFileSizeKB = picFile.length() / 1024;
        if (picFileSizeKB > 8192)
        {
            cropRet.put("msg", PIC_TOO_BIG);
            cropRet.put("success", false);
            return cropRet;
        }
        
        // Larger files decode at a smaller scale: a 2000 KB file falls in the over-1024 band and
        // gets sample size 4, so the decoder keeps a quarter of the width and height, a sixteenth
        // of the pixels.
        int sampleSize = 1;
        if (picFileSizeKB > 4096)
        {
            sampleSize = 8;
        }
        else if (picFileSizeKB > 1024)
        {
            sampleSize = 4;
        }
        else if (picFileSizeKB > 256)
        {
            sampleSize = 2;
        }
        
        BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
        bmpOptions.inJustDecodeBounds = false;
        bmpOptions.inSampleSize = sampleSize;
        Bitmap originalBmp = BitmapFactory.decodeFile(picFile.getAbsolutePath(), bmpOptions);
        // A file that is not a picture decodes to null.
        if (originalBmp == null)
        {
            cropRet.put("msg", CROP_FAIL);
            cropRet.put("success", false);
            return cropRet;
        }
        // The mutable RGB_565 copy uses two bytes per pixel; the crop and the JPEG are made from
        // it, and the first decode is freed right away.
        Bitmap rgb565Bmp = originalBmp.copy(Bitmap.Config.RGB_565, true);
        originalBmp.recycle();
        
        Bitmap outbmp = null;
        // Without a rectangle the whole scaled picture is uploaded.
        if (rect == null)
        {
            outbmp = rgb565Bmp;
        }
        else
        {
            int rgb565Width = originalBmp.getWidth();
            int rgb565Height = originalBmp.getHeight();
            // 获取真实的裁剪区域
            int x = (int) (rect.x * rgb565Width);
            int y = (int) (rect.y * rgb565Height);
            int width = (int) (rect.width * rgb565Width);
            int height = (int) (rect.height * rgb565Height);
            // Each fraction scales by the bitmap size and truncates toward zero; for a 1000x800
            // bitmap, x 0.1, y 0.2, width 0.5, height 0.5 give the area at (100, 160) sized
            // 500x400. Bitmap.createBitmap throws IllegalArgumentException if the area leaves the
            // bitmap or has zero size, and nothing here catches it.
            outbmp = Bitmap.createBitmap(rgb565Bmp, x, y, width, height);
        }
        
        if (outbmp == null)
        {
            cropRet.put("msg", CROP_FAIL);
            cropRet.put("success", false);
            return cropRet;
        }
        ByteArrayOutputStream bytestream = null;
        FileOutputStream outputStream = null;
        try
        {
            // The name is unique per millisecond. The path is relative to external storage, which
            // createFile prepends. The type, always JPEG, travels separately as the MIME type.
            String picBitmapPath = targetFileDir + "image_" + System.currentTimeMillis() + ".temp";
            bytestream = new ByteArrayOutputStream();
            outputStream = null;
            // createFile returns a File even when creation failed; the FileOutputStream then
            // throws FileNotFoundException, reported as WRITE_FILE_FAIL. A RuntimeException from
            // mkdirs is not caught here.
            File wFile = createFile(picBitmapPath);
            outputStream = new FileOutputStream(wFile);
            // Quality 100 is the highest JPEG setting; the whole image is encoded in memory before
            // being written to the file.
            outbmp.compress(Bitmap.CompressFormat.JPEG, 100, bytestream);
            
            bytestream.writeTo(outputStream);
            bytestream.flush();
            bytestream.close();
            
            rgb565Bmp.recycle();
            outbmp.recycle();
            cropRet.put("msg", wFile.getAbsolutePath() + MIME_TYPE_SEPERATER + "image/jpeg");
            cropRet.put("success", true);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            cropRet.put("msg", WRITE_FILE_FAIL);
            cropRet.put("success", false);
            return cropRet;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            cropRet.put("msg", WRITE_FILE_FAIL);
            cropRet.put("success", false);
            return cropRet;
        }
        finally
        {
            if (outbmp != null)
            {
                outbmp.recycle();
            }

            // Runs on success and failure alike; closing a ByteArrayOutputStream has no effect,
            // and any close error is ignored.
            try
            {
                if (bytestream != null)
                {
                    bytestream.flush();
                    bytestream.close();
                }

                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException e)
            {
                // 关闭流失败时忽略
            }
        }
        
        return cropRet;
    }
    
    /**
     * Each entry is a JSON string. Blank entries are skipped. Any parse error makes the whole
     * result null; a missing "uploadRect" object only leaves the rectangle unset.
     */
    private List<VehicleImageUploadFileInfo> getUploadFileList(JSONArray array)
    {
        if (array == null)
        {
            return null;
        }
        
        try
        {
            List<VehicleImageUploadFileInfo> fileInfoList = new ArrayList<VehicleImageUploadFileInfo>();
            int arrayLength = array.length();
            for (int i = 0; i < arrayLength; i++)
            {
                String fileObjString = array.getString(i);
                if (TextUtils.isEmpty(fileObjString))
                {
                    continue;
                }
                JSONObject fileObj = new JSONObject(fileObjString);
                VehicleImageUploadFileInfo info = new VehicleImageUploadFileInfo();
                // optString gives an empty string and optBoolean false for a missing key, so
                // absent fields never throw.
                info.setUploadFileUrl(fileObj.optString("uploadFileUrl"));
                info.setUploadFileKey(fileObj.optString("uploadFileKey"));
                info.setUploadMediaType(fileObj.optString("uploadMediaType"));
                info.setUploadBase64(fileObj.optBoolean("isUploadBase64"));
                info.setUploadBase64ParamName(fileObj.optString("uploadBase64ParamName"));
                info.setUploadBase64ParamName(fileObj.optString("uploadBase64ParamName"));
                
                info.setUploadBase64ParamName(fileObj.optString("uploadBase64ParamName"));
                // 解析裁剪矩形
                JSONObject rectObject = fileObj.optJSONObject("uploadRect");
                if (rectObject != null)
                {
                    // 解析矩形
                    if (rectObject.has("x") && rectObject.has("y") && rectObject.has("width")
                            && rectObject.has("height"))
                    {
                        VehicleImageUploadFileInfo.CropRect rect = info.new CropRect();
                        rect.x = rectObject.getDouble("x");
                        rect.y = rectObject.getDouble("y");
                        rect.width = rectObject.getDouble("width");
                        rect.height = rectObject.getDouble("height");
                        info.setUploadRect(rect);
                    }
                }
                fileInfoList.add(info);
            }
            return fileInfoList;
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    /**
     * Runs RequestManager.netRequest off the calling thread on Cordova's pool; an exception it
     * throws becomes RESPONSE_EXCEPTION_ERROR on the captured callback. Null or empty arguments
     * fail at once with INVALID_ARGUMENT_ERROR.
     */
    private void httpRequest()
    {
        if (mExecuteArgs != null && mExecuteArgs.length() != 0)
        {
            cordova.getThreadPool().execute(new Runnable()
            {
                // Taken when queued, so a later call does not change this request's args or callback.
                private final JSONArray mExecuteArgs = VehicleImageUploader.this.mExecuteArgs;
                
                private final CallbackContext mCallbackContext = VehicleImageUploader.this.mCallbackContext;
                
                @Override
                public void run()
                {
                    try
                    {
                        RequestManager.getInstance()
                                .netRequest(mExecuteArgs, mCallbackContext, cordova);
                    }
                    catch (Exception e)
                    {
                        mCallbackContext.error(RESPONSE_EXCEPTION_ERROR);
                        e.printStackTrace();
                    }
                }
            });
        }
        else
        {
            // 传递参数错误
            mCallbackContext.error(INVALID_ARGUMENT_ERROR);
        }
    }
    
    /**
     * 方法描述：根据相对路径创建文件对象
     * 
     * @param relativePath 相对路径
     * @return 需要保存的文件
     */
    public static File createFile(String relativePath)
    {
        File outFile = null;
        try
        {
            // Joins the external storage root and the relative path; with the default target
            // directory this yields <root>/<base>/ImageCacheDir/image_<millis>.temp.
            outFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + relativePath);
            // A directory at the path is removed first; File.delete only succeeds on an empty one,
            // and its result is not checked.
            if (outFile.exists() && !outFile.isFile())
            {
                outFile.delete();
            }
            makeSureParentExist(outFile);
            // createNewFile returns false for an existing file, which is then reused and truncated
            // by doImageCrop's FileOutputStream; an IOException is only printed and the File is
            // still returned.
            outFile.createNewFile();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return outFile;
    }
    
    /**
     * 方法描述：按照各目录层级，逐级创建目录，直至最终文件保存路径是存在的
     * 
     * @param outFile 需要保存的文件
     */
    public static void makeSureParentExist(File outFile)
    {
        // getParentFile is null for a path with no separator, and then nothing is created.
        File parent = outFile.getParentFile();
        if (parent != null && !parent.exists())
        {
            mkdirs(parent);
        }
    }
    
    /**
     * 方法描述：创建指定目录
     * 
     * @param dir 需要创建的目录
     */
    public static void mkdirs(File dir)
    {
        // Existing directories are left alone; otherwise mkdirs creates all missing levels, and a
        // false result becomes an unchecked RuntimeException naming the path.
        if (!dir.exists())
        {
            if (!dir.mkdirs())
            {
                String msg = "Fail to make " + dir.getAbsolutePath();
                throw new RuntimeException(msg);
            }
        }
    }
    
}
