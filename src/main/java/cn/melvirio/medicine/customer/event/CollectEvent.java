/*
 * Bus event for a collection change; the one-argument constructor sets only type, leaving id null
 * and isCollect false.
 */
package cn.melvirio.medicine.customer.event;

/**
 * Collection changed: -1 reload the list, 2 doctor, 4 shop.
 */
public class CollectEvent {

    public int type;
    public String id;
    public boolean isCollect;

    public CollectEvent(int type) {
        this.type = type;
    }

    public CollectEvent(int type, String id, boolean isCollect) {
        this.type = type;
        this.id = id;
        this.isCollect = isCollect;
    }
}
