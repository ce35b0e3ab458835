/*
 * Last screen of password recovery: a fixed success layout with a back button and no data to load,
 * opened by the second step once the password change succeeds.
 */
package cn.melvirio.medicine.activity;

import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.library.R;

/**
 * 找回密码第三步
 */
public class FindPwdActivity3 extends BaseActivity{

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("修改成功")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_find_pwd3);
    }

    @Override
    public void initView() {
        super.initView();
        // Hides the title bar divider as the other recovery steps do, and only when the bar is a
        // DefaultTitlebar.
        if (titlebar instanceof DefaultTitlebar) {
            ((DefaultTitlebar) titlebar).tv_line.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
    }

}
