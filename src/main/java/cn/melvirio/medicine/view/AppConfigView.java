/*
 * Callback that gives the view the app configuration once it arrives.
 */
package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.AppConfig;

public interface AppConfigView extends IBaseView {

    void setAppConfig(AppConfig data);
}
