/*
 * Main-screen view contract extended with a setter for the unread count.
 */
package cn.melvirio.medicine.customer.view;

import cn.melvirio.medicine.view.MainView;

public interface CustomerMainView extends MainView {

    void setUnreadCount(int count);
}
