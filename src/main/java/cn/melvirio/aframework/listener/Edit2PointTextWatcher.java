/*
 * After every change, normalises the EditText's text into an amount with at most two decimals, and
 * writes it back only if something changed. Example: ".123" becomes ".12" and then "0.12"; "007"
 * becomes "7"; "0.5" stays as it is.
 */
package cn.melvirio.aframework.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入：最多两位小数，"." 开头补 "0."，去掉多余的前导 0
 */
public class Edit2PointTextWatcher implements TextWatcher {

    private EditText et;

    public Edit2PointTextWatcher(EditText et) {
        this.et = et;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String result = text;
        // 小数点后最多两位
        int point = result.indexOf('.');
        if (point >= 0 && result.length() - point - 1 > 2) {
            // Example: for "1.234" the point is at 1 with three digits after it, so "1.23" is
            // kept.
            result = result.substring(0, point + 3);
        }
        // ".5" -> "0.5"
        if (result.startsWith(".")) {
            result = "0" + result;
        }
        // "05" -> "5"，"00" -> "0"
        while (result.length() > 1 && result.startsWith("0") && result.charAt(1) != '.') {
            result = result.substring(1);
        }
        if (!result.equals(text)) {
            // setText 会再次进入本方法，此时文本已合法，不再改动
            et.setText(result);
            // Puts the caret at the end, because setText would otherwise leave it at the start.
            et.setSelection(result.length());
        }
    }
}
