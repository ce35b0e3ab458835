package cn.melvirio.medicine.event;

/**
 * Course search: type 1 = search for key.
 */
public class CourseSearchEvent {

    public int type;
    public String key;

    public CourseSearchEvent(int type, String key) {
        this.type = type;
        this.key = key;
    }
}
