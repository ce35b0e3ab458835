package cn.melvirio.medicine.event;

/**
 * User data changed: 1 info, 2 balance, 4 coupons.
 */
public class UserEvent {

    public int type;

    public UserEvent(int type) {
        this.type = type;
    }
}
