/*
 * Maps a certificate type code to the localized label for the certificate number, using the app
 * context. Null and any unlisted code get the generic other label.
 */
package com.dalsabex.mobile.face.common.util;

import com.dalsabex.mobile.face.common.R;

import hik.business.ga.common.utils.AppUtil;

/**
 * 描述：证件类型编码（111 居民身份证、414 普通护照、114 军官证）转为证件号码的标签
 */
public class CardTypeUtils {

    public static String getCardType(String certificateType) {
        int label;
        if ("111".equals(certificateType)) {
            label = R.string.ga_face_common_card_id;
        } else if ("414".equals(certificateType)) {
            label = R.string.ga_face_common_card_passport;
        } else if ("114".equals(certificateType)) {
            label = R.string.ga_face_common_card_officer;
        } else {
            label = R.string.ga_face_common_card_other;
        }
        return AppUtil.getContext().getString(label);
    }
}
