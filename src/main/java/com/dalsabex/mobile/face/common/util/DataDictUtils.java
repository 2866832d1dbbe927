/*
 * Resolves nation and region codes to display names, making one blocking request to the dictionary
 * service per call. Provinces, cities and counties all share the region dictionary. The result is
 * never empty, so callers can put it straight into a view.
 */
package com.dalsabex.mobile.face.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.dalsabex.mobile.face.common.R;
import com.dalsabex.mobile.face.common.net.DictService;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.common.tools.log.EFLog;

/**
 * 描述：字典编码转名称（同步请求平台，须在子线程调用）。编码为空、未知或请求失败时返回“未知”，不返回 null
 */
public class DataDictUtils {
    private static final String TAG = "DataDictUtils";

    public static String getNationSync(Context context, String nationCode) {
        return getNameSync(context, "nation", nationCode);
    }

    public static String getProvinceOrCitySync(Context context, String regionCode) {
        return getNameSync(context, "region", regionCode);
    }

    private static String getNameSync(Context context, String type, String code) {
        String name = null;
        // An empty code skips the request and yields the unknown text.
        if (!TextUtils.isEmpty(code)) {
            try {
                BaseResponseBean<String> response = RetrofitCreateHelper.createJsonApiWithSync(BaseServer.SERVER_IP, DictService.class)
                        .getName(type, code).execute().body();
                // A null body, a code other than "0" or empty data all fall through to the unknown
                // text. Exceptions, including network failures, are only logged.
                if (null != response && "0".equals(response.code)) {
                    name = response.data;
                }
            } catch (Exception e) {
                EFLog.e(TAG, type + " " + code + ": " + e);
            }
        }
        return TextUtils.isEmpty(name) ? context.getString(R.string.ga_face_search_unknown) : name;
    }
}
