/*
 * Holds a shopping cart's total item count as one serializable integer.
 */
package cn.melvirio.medicine.customer.bean;

import java.io.Serializable;

public class CartCount implements Serializable {

    public int totalCount;

}
