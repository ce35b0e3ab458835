/*
 * Pages with login: a login check, opening the login page, and its success result.
 */
package cn.melvirio.aframework.view;

import android.content.Intent;

/**
 * 需要登录功能的页面
 */
public interface ILoginView {
    boolean isLogin();

    void toLoginActivity();

    /** 登录页返回成功 */
    void toLoginSuccess(Intent data);
}
