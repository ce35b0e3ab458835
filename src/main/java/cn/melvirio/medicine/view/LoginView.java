/*
 * Declares two success callbacks for a login view, each carrying the resulting UserInfo.
 */
package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.UserInfo;

public interface LoginView extends IBaseView {
    void loginSuccess(UserInfo userInfo);

    void loginChatSuccess(UserInfo userInfo);
}
