/*
 * Callback after a password reset, returning the phone number and the new password.
 */
package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IBaseView;

public interface FindPwdView extends IBaseView {

    void findPwdSuccess(String phone, String pwd);
}
