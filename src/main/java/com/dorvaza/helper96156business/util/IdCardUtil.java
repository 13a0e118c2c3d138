/*
 * Reads sex, birth date and age from an 18-character id. Each public method first calls check,
 * which trims the id and requires 17 leading digits, and returns a fixed fallback if that fails.
 * No calendar or checksum validation happens here.
 */
package com.dorvaza.helper96156business.util;

import java.util.Calendar;

/**
 * @Purpose:从18位身份证号读取性别、出生日期、年龄
 */
public class IdCardUtil {

    /** 第17位奇数为"男"，偶数为"女"；号码不符时返回"" */
    public static String getSex(String idCard) {
        String id = check(idCard);
        if (id == null) {
            return "";
        }
        // Subtracting '0' turns the seventeenth character into its digit value, so '3' gives 男 and
        // '4' gives 女.
        return (id.charAt(16) - '0') % 2 == 1 ? "男" : "女";
    }

    /** 第7-14位的出生日期，"yyyy-MM-dd"；号码不符时返回"" */
    public static String getBirthday(String idCard) {
        String id = check(idCard);
        if (id == null) {
            return "";
        }
        return id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
    }

    /** 按今天计算的周岁，当年未过生日的减一岁；号码不符时返回0 */
    public static int getAge(String idCard) {
        String id = check(idCard);
        if (id == null) {
            return 0;
        }
        // check has already guaranteed digits in these positions, so parseInt cannot fail here.
        int year = Integer.parseInt(id.substring(6, 10));
        int monthDay = Integer.parseInt(id.substring(10, 14));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        // Month and day are packed as MMDD: with a birthday of 0615 and today 0614, the birthday
        // is still ahead and one year is subtracted.
        int nowMonthDay = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        if (nowMonthDay < monthDay) {
            age--;
        }
        // Clamps to zero for a birth year in the future.
        return Math.max(age, 0);
    }

    /** 去掉首尾空白后为18位且前17位为数字时返回该号码，否则返回null */
    private static String check(String idCard) {
        if (idCard == null) {
            return null;
        }
        String id = idCard.trim();
        if (id.length() != 18) {
            return null;
        }
        for (int i = 0; i < 17; i++) {
            if (id.charAt(i) < '0' || id.charAt(i) > '9') {
                return null;
            }
        }
        return id;
    }
}
