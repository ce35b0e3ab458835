/*
 * Callback that gives the view the latest app version data.
 */
package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.AppVersion;

public interface UpdateVersionView extends IBaseView {

    void setVersion(AppVersion data);
}
