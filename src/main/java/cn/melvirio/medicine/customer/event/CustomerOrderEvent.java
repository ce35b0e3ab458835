package cn.melvirio.medicine.customer.event;

/**
 * A customer order changed; subscribers reload.
 */
public class CustomerOrderEvent {

    public int type;
    public String orderId;

    public CustomerOrderEvent(int type, String orderId) {
        this.type = type;
        this.orderId = orderId;
    }
}
