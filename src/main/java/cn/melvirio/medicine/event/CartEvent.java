package cn.melvirio.medicine.event;

/**
 * Cart changed: 1 goods added, 2 order bought again.
 */
public class CartEvent {

    public int type;

    public CartEvent(int type) {
        this.type = type;
    }
}
