/*
 * Checks format, then birth date, then check digit, and returns at the first failure, so a result
 * of 3 means the first two checks passed.
 */
package com.dorvaza.helper96156business.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18位身份证号校验：isCorrect() 为 0 时有效
 * 1 长度或格式错误，2 出生日期错误，3 校验位错误
 */
public class IdCardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private final String idCard;

    public IdCardUtils(String idCard) {
        // Null becomes an empty string, which fails the pattern and gives 1; converting to
        // uppercase lets a lowercase x check character pass.
        this.idCard = idCard == null ? "" : idCard.trim().toUpperCase();
    }

    public int isCorrect() {
        if (!idCard.matches("\\d{17}[0-9X]")) {
            return 1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects dates such as 19990230 instead of rolling them over into
        // March.
        format.setLenient(false);
        try {
            if (format.parse(idCard.substring(6, 14)).after(new Date())) {
                return 2;
            }
        } catch (ParseException e) {
            return 2;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum of the first 17 digits, taken mod 11, indexes CHECK_CODES, and the
        // result is compared with the eighteenth character.
        return CHECK_CODES[sum % 11] == idCard.charAt(17) ? 0 : 3;
    }
}
