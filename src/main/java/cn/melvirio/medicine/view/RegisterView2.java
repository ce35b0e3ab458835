/*
 * Registration screen that is told of success with phone, password and user, and is given the
 * selectable login user types.
 */
package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.LoginUserType;
import cn.melvirio.medicine.bean.UserInfo;

import java.util.List;

public interface RegisterView2 extends IBaseView {

    void registerSuccess(String phone, String pwd, UserInfo userInfo);

    void setLoginUserType(List<LoginUserType> datas);
}
