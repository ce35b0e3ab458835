package cn.melvirio.medicine.event;

/**
 * Login state: 1 logged in, 2 logged out; isDoctor tells which user.
 */
public class LoginEvent {

    public int type;
    public boolean isDoctor;

    public LoginEvent(int type, boolean isDoctor) {
        this.type = type;
        this.isDoctor = isDoctor;
    }
}
