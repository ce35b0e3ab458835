/*
 * Adds a registration success callback, carrying phone, password and UserInfo, to the verify-code
 * view.
 */
package cn.melvirio.medicine.view;

import cn.melvirio.medicine.bean.UserInfo;

public interface RegisterView extends VerifyCodeView{
    void registerSuccess(String phone, String pwd, UserInfo userInfo);
}
