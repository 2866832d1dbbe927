/*
 * Checks a string against one regular expression for mainland vehicle plates.
 */
package hik.business.ga.common.utils;

import java.util.regex.Pattern;

/**
 * 描述：车牌号校验
 */
public class PlateUtil {

    /**
     * 省份简称 + 发牌机关字母（不含 I、O）+ 5 位字母数字（末位可为挂、学、警、港、澳），
     * 或新能源车牌：D/F + 字母数字 + 4 位数字，或 5 位数字 + D/F，如 "浙A12345"、"粤B1234学"、"沪AD12345"
     */
    private static final Pattern VEHICLE_PLATE = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-HJ-NP-Z]"
                    + "([A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9挂学警港澳]|[DF][A-HJ-NP-Z0-9][0-9]{4}|[0-9]{5}[DF])$");

    /**
     * Null gives false. Letters must be uppercase and there must be no surrounding spaces, because
     * matches() has to cover the whole string.
     */
    public static boolean isVehiclePlate(String plateNo) {
        return plateNo != null && VEHICLE_PLATE.matcher(plateNo).matches();
    }
}
