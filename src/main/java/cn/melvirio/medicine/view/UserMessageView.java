package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.UserMessage;

/**
 * data is null when the request failed.
 */
public interface UserMessageView extends IBaseView {

    void setUserMessage(int type, UserMessage data);
}
