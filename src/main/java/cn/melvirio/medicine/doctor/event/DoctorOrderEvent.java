package cn.melvirio.medicine.doctor.event;

public class DoctorOrderEvent {

    public int type;
    public String orderId;
    public String dateToday;

    public DoctorOrderEvent(int type, String orderId) {
        this.type = type;
        this.orderId = orderId;
    }

    public DoctorOrderEvent(String dateToday) {
        this.dateToday = dateToday;
    }
}
