/*
 * Keeps one shared map from library code to library name and turns space-separated lists of codes
 * into names for display. updataFaceLibs fills the map and getLibName reads it, both while holding
 * the lock of the single instance that getInstance creates lazily.
 */
package com.dalsabex.mobile.face.detect.utils;

import android.text.TextUtils;

import com.dalsabex.mobile.face.detect.R;
import com.dalsabex.mobile.face.detect.bean.FaceLibBean;

import hik.business.ga.common.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FaceLibsHelper {

  private static volatile FaceLibsHelper helper;
  private static volatile Map<String, String> faceLibs;

  public static FaceLibsHelper getInstance() {
    if (null == helper) {
      synchronized (FaceLibsHelper.class) {
        if (null == helper) {
          helper = new FaceLibsHelper();
        }
      }
    }

    return helper;
  }

  /**
   * 根据布控库 ID集合 返回布控库名称
   */
  public final String getLibName(String libIds) {
    synchronized (this) {
      if (!TextUtils.isEmpty(libIds)) {
        String[] ids = libIds.split(" ");
        String names = "";
        if (null == faceLibs) {
          faceLibs = new HashMap<>();
        }

        // Codes missing from the map are skipped, and each name found gets a trailing space: with
        // A mapped to Lib1, "A B" gives "Lib1 ". If no code matches, the result is "".
        for (String id : ids) {
          if (faceLibs.containsKey(id)) {
            names += faceLibs.get(id) + " ";
          }
        }
        return names;
      } else {
        return AppUtil.getContext().getResources().getString(R.string.ga_face_detect_face_unknown);
      }
    }
  }

  /**
   * 更新内存中布控库名称
   */
  public final void updataFaceLibs(ArrayList<FaceLibBean> libcodes) {
    synchronized (this) {
      if (null == faceLibs) {
        faceLibs = new HashMap<>();
      }

      // Adding a code that is already present replaces its old name.
      for (FaceLibBean bean : libcodes) {
        faceLibs.put(bean.libCode, bean.libName);
      }
    }
  }
}
