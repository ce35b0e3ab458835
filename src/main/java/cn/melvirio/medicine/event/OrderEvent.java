package cn.melvirio.medicine.event;

/**
 * Order changes: 1 order updated, 2 return applied, 3 appraised.
 */
public class OrderEvent {

    public int type;

    public OrderEvent(int type) {
        this.type = type;
    }
}
