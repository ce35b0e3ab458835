/*
 * Callback that gives the view the result of a verification code request.
 */
package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.VerifyCode;

public interface VerifyCodeView extends IBaseView {

    void setVerifyCode(VerifyCode data);
}
