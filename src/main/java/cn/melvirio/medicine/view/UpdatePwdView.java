/*
 * Callback after a password change, passing back the new password.
 */
package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IBaseView;

public interface UpdatePwdView extends IBaseView {

    void updatePwdSuccess(String newPwd);
}
