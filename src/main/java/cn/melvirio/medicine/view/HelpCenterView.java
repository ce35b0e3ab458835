/*
 * Callback that gives the view the help centre categories to list.
 */
package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.HelpCenterCate;

import java.util.List;

public interface HelpCenterView extends IBaseView {

    void setHelpCenterData(List<HelpCenterCate> datas);
}
