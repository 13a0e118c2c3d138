/*
 * Null input gives false; otherwise the result is true only when IdCardUtils reports 0 from
 * isCorrect.
 */
package com.dorvaza.helper96156business.util;

public class RegexUtil {
    public static boolean isRealIDCard(String mathch) {
        if (mathch == null) {
            return false;
        }
        IdCardUtils cardUtils = new IdCardUtils(mathch);
        return cardUtils.isCorrect() == 0;
    }

}
