/*
 * Callback telling the view that a withdrawal request was accepted.
 */
package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IBaseView;

public interface AddWithdrawalView extends IBaseView {

    void addWithdrawalSuccess();
}
