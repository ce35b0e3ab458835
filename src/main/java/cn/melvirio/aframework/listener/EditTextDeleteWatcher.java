/*
 * Keeps a clear icon in step with an EditText. The constructor sets the icon's starting visibility
 * and makes a tap empty the field. afterTextChanged shows the icon while there is text. The
 * watcher does not add itself to the EditText, so updates arrive only after the caller adds it.
 */
package cn.melvirio.aframework.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 输入框清除按钮：有内容时显示，点击清空
 */
public class EditTextDeleteWatcher implements TextWatcher {

    private ImageView clear;

    public EditTextDeleteWatcher(final EditText et, ImageView clear) {
        this.clear = clear;
        clear.setVisibility(TextUtils.isEmpty(et.getText()) ? View.GONE : View.VISIBLE);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged, which then hides the icon if this watcher is
                // attached.
                et.setText(null);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
