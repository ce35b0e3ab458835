/*
 * Pull-to-refresh address list that is told which address became the default or was deleted.
 */
package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.medicine.bean.UserAddressList;

public interface UserAddressListView extends IPullToRefreshView {

    void setDefaultAddressSuccess(UserAddressList address);

    void delAddressSuccess(UserAddressList address);
}
