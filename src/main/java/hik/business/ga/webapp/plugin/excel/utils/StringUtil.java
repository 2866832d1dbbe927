package hik.business.ga.webapp.plugin.excel.utils;

import android.net.Uri;
import android.text.TextUtils;

import hik.business.ga.webapp.plugin.db.model.JsonModel;
import hik.business.ga.webapp.plugin.excel.entity.ResponseItemBean;
import hik.business.ga.webapp.plugin.excel.entity.ResponseListBean;
import hik.business.ga.webapp.plugin.excel.entity.ResponseStringBean;

import java.util.List;

/**
 * Description: 字符串相关的常用方法
 */
public class StringUtil {
    private StringUtil() {
    }
    /** @title 将object数据转成string数据
     * @param object
     * @return
     */
    public static String toString(Object object) {
        // Null becomes "", and anything else is converted through its toString.
        StringBuffer sb = new StringBuffer();
        if (object != null) {
            sb.append(object);
        }
        return sb.toString();
    }

    /** @title 第一个字符转为大写
     * @param str
     * @return
     */
    public static String firstCharUpperCase(String str) {
        StringBuffer sb = new StringBuffer(str);
        if (sb.length() > 0) {
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
        }
        return sb.toString();
    }

    /** @title 获取字符串后缀
     * @return
     */
    public static String getSuffix(String path, String spe) {
        // The path is returned unchanged when either argument is empty or the separator is missing
        // or only at index 0; "a/b.xls" with "." gives "xls".
        String pathStr = path;
        if (!TextUtils.isEmpty(pathStr) && !TextUtils.isEmpty(spe)) {
            int index = pathStr.lastIndexOf(spe);
            if (index > 0) {
                pathStr = pathStr.substring(index + 1);
            }
        }
        return pathStr;
    }

    /** @title 得到json字符串的返回
     * @param code
     * @param value
     * @return
     */
    public static String getJsonResult(int code, String value) {

        // The JSON holds both the code and the string value, and the list and item variants below
        // differ only in the bean type.
        ResponseStringBean responseStringBean=new ResponseStringBean();
        responseStringBean.setResponseCode(code);
        responseStringBean.setResult(value);

        return JsonModel.getInstance().toJson(responseStringBean);
    }

    /** @title 返回json
     * @param code
     * @param list
     * @return
     */
    public static  <T> String getJsonListResult(int code, List<T> list) {

        ResponseListBean<T> listResponseBean=new ResponseListBean<T>();
        listResponseBean.setResponseCode(code);
        listResponseBean.setResult(list);
        return JsonModel.getInstance().toJson(listResponseBean);
    }

    public static  <T> String getJsonItemResult(int code,T value) {

        ResponseItemBean<T> itemResponseBean=new ResponseItemBean<T>();
        itemResponseBean.setResponseCode(code);
        itemResponseBean.setResult(value);
        return JsonModel.getInstance().toJson(itemResponseBean);
    }

    public static String addSuffxImage(String pathStr){
        // The query string is dropped first, so "a/p?x=1" is checked as "a/p".
        int index = pathStr.indexOf("?");
        if (index > -1) {
            pathStr = pathStr.substring(0, index);
        }
        // 判断是否满足jpg/png格式
        if (!pathStr.contains(".jpg") && !pathStr.contains(".png")) {
            if (!pathStr.contains(".jpg")) {
                pathStr = pathStr + ".jpg";
            } else if (!pathStr.contains(".png")) {
                pathStr = pathStr + ".png";
            }
        }
        return pathStr;
    }
    /** @title 获取后缀
     * @param path
     * @param spe
     * @return
     */
    public static String getSuffxImage(String path, String spe) {
        // Takes the text after the last separator and then completes it as an image name;
        // "h/img/p?s=1" with "/" gives "p.jpg".
        return addSuffxImage(getSuffix(path,spe));
    }

    /** @title 去除file://
     * @param pathStr
     * @return
     */
    public static String getFilterFileStr(String pathStr) {
        String str=pathStr;
        if (str.startsWith("file://") && !str.startsWith("file:///android_asset/")) {
            int index = str.indexOf("?");
            if (index > -1) {
                str = str.substring(0, index);
            }
            str = str.substring(7);
        }else if(str.startsWith("file:///android_asset/")){
            Uri uri = Uri.parse(str);
            str=uri.getPath();
            str=str.substring(15);
        }
        return str;
    }
}
