/*
 * Masks the middle of identity numbers and checks whether a string is a plain decimal number.
 */
package com.dorvaza.helper96156business.util;

import java.util.regex.Pattern;

/**
 * @Purpose:数据处理：证件号脱敏、数字判断
 */
public class DataUtil {
    /**
     * Allows an optional minus sign, digits, and an optional fraction; "1.", ".5", "+3" and
     * exponents do not match.
     */
    private static final Pattern NUMBER = Pattern.compile("^-?\\d+(\\.\\d+)?$");

    /**
     * 证件号中间部分用*代替：长于10位的保留前6位和后4位（18位身份证隐去出生日期），
     * 其余保留两端、隐去中间4位（不足5位的原样返回），null返回""
     */
    public static String fileterID(String id) {
        if (id == null) {
            return "";
        }
        int len = id.length();
        if (len > 10) {
            // Keeps 6 characters, masks len-10 and keeps 4: "123456789012345678" becomes
            // "123456********5678".
            return id.substring(0, 6) + stars(len - 10) + id.substring(len - 4);
        }
        if (len > 4) {
            // Four characters from (len-4)/2 are masked: "ABCDEFGH" gives index 2 and becomes
            // "AB****GH".
            int index = (len - 4) / 2;
            return id.substring(0, index) + "****" + id.substring(index + 4);
        }
        return id;
    }

    /** 是否为数字（整数或小数，可带负号） */
    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str.trim()).matches();
    }

    private static String stars(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
