package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.UserInfo;

/**
 * user is null when the request failed.
 */
public interface UserInfoView extends IBaseView {

    void setUserInfo(UserInfo user);
}
