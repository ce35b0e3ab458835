/*
 * Callback that gives the view the user's default delivery address.
 */
package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.UserAddressList;

public interface DefaultAddressView extends IBaseView {

    void setDefaultAddress(UserAddressList address);
}
