/*
 * Stateless helpers for query encoding, phone-number checks, CJK character tests, grouping text
 * with a separator and formatting coordinates. Both regex patterns are compiled once and shared,
 * and each number check trims its input before matching.
 */
package com.dorvaza.helper96156business.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * @Purpose:常用工具：参数编码、号码校验、字符串格式化、经纬度转换
 */
public class Tools {
    /** 手机号：1开头，第二位3-9，共11位 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 座机号：可带区号（0开头3-4位，可加"-"），7-8位号码，可带分机号 */
    private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$");

    /**
     * UTF-8编码，value为null或编码失败时返回defValue
     */
    public static String urlEncode(String value, String defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            // URLEncoder uses form encoding, so a space becomes "+" rather than "%20".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch only turns the checked exception into
            // the default value.
            return defValue;
        }
    }

    /** 是否为正确的手机号 */
    public static boolean isMobileRight(String mobile) {
        // Leading and trailing spaces are allowed; a country-code prefix or spaces inside the
        // number make it fail.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /** 是否为正确的座机号 */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /** 是否为汉字 */
    public static boolean isChinese(char c) {
        // Only these four blocks count, so CJK punctuation and the other extension blocks return
        // false. A lone char cannot hold an Extension B code point, which is supplementary, so
        // that test never matches here.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }

    /**
     * 每隔interval个字符插入一次separator，末尾不插，例如("12345678", 4, " ") -> "1234 5678"
     */
    public static String insertSpaceToString(String str, int interval, String separator) {
        if (str == null) {
            return "";
        }
        if (interval <= 0) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            // Skipping i == 0 keeps a separator off the front. The separator only goes before a
            // character, so none trails a full last group: "12345678" with 4 gets one separator,
            // not two.
            if (i > 0 && i % interval == 0) {
                sb.append(separator);
            }
            sb.append(str.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 十进制度数转为度分秒，例如 116.3975 -> 116°23′51.00″
     */
    public static String getJWD(double degree) {
        // 以百分之一秒为单位取整后再拆分，避免出现60秒
        long total = Math.round(Math.abs(degree) * 360000);
        long d = total / 360000;
        long m = total % 360000 / 6000;
        // total % 6000 gives the seconds part because 360000 is a multiple of 6000. For 116.3975:
        // total = 41903100, d = 116, m = 143100 / 6000 = 23, s = 5100, printed as 51.00.
        long s = total % 6000;
        String text = d + "°" + m + "′" + String.format(Locale.US, "%d.%02d", s / 100, s % 100) + "″";
        // The sign comes from the input, not from the parts, so -0.000001 rounds every field to
        // zero yet still prints "-0°0′0.00″".
        return degree < 0 ? "-" + text : text;
    }
}
