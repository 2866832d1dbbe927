/*
 * Holds the description of one file to upload, the inherited upload fields plus an optional crop
 * rectangle, and turns those fields back into JSON for the request.
 */
package hik.business.ga.webapp.plugin.imageuploader;

import hik.ga.common.hatom.plugins.netrequestproxy.UploadFileInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleImageUploadFileInfo extends UploadFileInfo
{
     /**
     * 上传矩形对象
     */
    CropRect uploadRect;
    
    /**
     * 方法描述：get方法
     *
     * @return 上传矩形
     */
    public CropRect getUploadRect()
    {
        return uploadRect;
    }
    
    /**
     * 方法描述：set方法
     * 
     * @param uploadRect 上传矩形
     */
    public void setUploadRect(CropRect uploadRect)
    {
        this.uploadRect = uploadRect;
    }



    /**
     * 裁剪的矩形类
     */
    public class CropRect
    {
        /**
         * All four values are fractions of the decoded image size, not pixels; x 0.25 on a
         * 1000-pixel-wide bitmap starts the crop at column 250.
         */
        double x; // 裁剪x坐标
        
        double y;// 裁剪y坐标
        
        double width;// 裁剪矩形宽度
        
        double height;// 裁剪矩形高度
    }
    
    public VehicleImageUploadFileInfo()
    {
    }
    
    /**
     * Writes the five inherited fields under the keys the uploader parses; the rectangle is left
     * out, and a failed put yields null.
     */
    public JSONObject toJSON()
    {
        JSONObject jsonFileInfo = new JSONObject();
        try
        {
            jsonFileInfo.put("uploadFileUrl", getUploadFileUrl());
            jsonFileInfo.put("uploadFileKey", getUploadFileKey());
            jsonFileInfo.put("uploadMediaType", getUploadMediaType());
            jsonFileInfo.put("isUploadBase64", isUploadBase64());
            jsonFileInfo.put("uploadBase64ParamName", getUploadBase64ParamName());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        return jsonFileInfo;
    }
    
}
