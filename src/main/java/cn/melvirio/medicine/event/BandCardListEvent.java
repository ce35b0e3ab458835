package cn.melvirio.medicine.event;

/**
 * Bank card picked: type 3 carries the card as JSON text (BandCardBean).
 */
public class BandCardListEvent {

    public int type;
    public String json;

    public BandCardListEvent(int type, String json) {
        this.type = type;
        this.json = json;
    }
}
