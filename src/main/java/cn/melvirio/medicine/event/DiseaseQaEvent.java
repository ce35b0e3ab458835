package cn.melvirio.medicine.event;

/**
 * Question changes: 0 reload, 1 praised, 2 unpraised, 3 answered, 4 answer talkId deleted, 5 question deleted.
 */
public class DiseaseQaEvent {

    public int type;
    public String id;
    public String talkId;

    public DiseaseQaEvent(int type) {
        this.type = type;
    }

    public DiseaseQaEvent(int type, String id) {
        this.type = type;
        this.id = id;
    }

    public DiseaseQaEvent(int type, String id, String talkId) {
        this.type = type;
        this.id = id;
        this.talkId = talkId;
    }
}
