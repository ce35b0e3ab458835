/*
 * One shop category: its id and its category name.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class ShopCategory implements Serializable {

    public String id;
    public String categoryName;
}
