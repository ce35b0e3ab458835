/*
 * Wraps one hot search word; the empty constructor leaves it null.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class HotSearch implements Serializable {

    public String hotSearch;

    public HotSearch() {
    }

    public HotSearch(String hotSearch) {
        this.hotSearch = hotSearch;
    }
}
