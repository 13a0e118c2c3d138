/*
 * Turns an EditText into an amount field by setting a decimal number input type and adding a
 * watcher that rewrites the text after each edit.
 */
package com.dorvaza.helper96156business.util;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * @Purpose:输入框工具
 */
public class EditUtils {

    /**
     * 金额输入：只能输入数字和一个小数点，小数点后最多两位；
     * 以"."开头时补成"0."，整数部分不能以多个0开头
     */
    public static void setPricePoint(final EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String fixed = text;
                int point = fixed.indexOf('.');
                if (point >= 0 && fixed.length() - point - 1 > 2) {
                    // Keeps at most two digits after the point: "12.345" becomes "12.34".
                    fixed = fixed.substring(0, point + 3);
                }
                // This runs after truncation, so ".123" first becomes ".12" and then "0.12".
                if (fixed.startsWith(".")) {
                    fixed = "0" + fixed;
                }
                // Removes one leading zero when a digit follows it: "05" becomes "5", while "0.5"
                // is left unchanged.
                if (fixed.length() > 1 && fixed.startsWith("0") && fixed.charAt(1) != '.') {
                    fixed = fixed.substring(1);
                }
                // Comparing with the original text stops the watcher from calling replace when
                // nothing has changed.
                if (!fixed.equals(text)) {
                    // replace 会再次触发本方法，此时内容已合规，不再修改
                    s.replace(0, s.length(), fixed);
                }
            }
        });
    }
}
