/*
 * Adds to the main screen's callbacks one that delivers the unread count.
 */
package cn.melvirio.medicine.doctor.view;

import cn.melvirio.medicine.view.MainView;

public interface DoctorMainView extends MainView {
    void setUnreadCount(int unreadNum);
}
