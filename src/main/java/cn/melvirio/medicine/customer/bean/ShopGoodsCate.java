package cn.melvirio.medicine.customer.bean;

import java.io.Serializable;

/**
 * A shop goods category: same shape as VerticalList.
 */
public class ShopGoodsCate extends VerticalList implements Serializable {
}
