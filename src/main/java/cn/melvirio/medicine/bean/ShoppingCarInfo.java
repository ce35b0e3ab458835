package cn.melvirio.medicine.bean;

import cn.melvirio.medicine.customer.bean.CartCount;

import java.io.Serializable;

/**
 * Same answer as the customer cart count.
 */
public class ShoppingCarInfo extends CartCount implements Serializable {
}
