/*
 * User-info view contract with a callback for a successful customer info update.
 */
package cn.melvirio.medicine.customer.view;

import cn.melvirio.medicine.view.UserInfoView;

public interface UpdateCustomerInfoView extends UserInfoView{
	void updateCustomerInfoSuccess();
}
