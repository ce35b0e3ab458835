/*
 * Selectable id and name entry; the three constructors set none, both or all fields, with
 * isSelected false unless given.
 */
package cn.melvirio.medicine.customer.bean;

import java.io.Serializable;

public class VerticalList implements Serializable {

    public String id;
    public String name;
    public boolean isSelected;

    public VerticalList() {
    }

    public VerticalList(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public VerticalList(String id, String name, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.isSelected = isSelected;
    }
}
