/*
 * Plain string holder for payment data, with no parsing or logic of its own.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class PayOrderData implements Serializable {

	public String payinfo;
	public String code_img_url;
	public String gcount;//立即支付：移动端订单数量 合并支付：个数
	public String cartIds;// 合并支付移动端购物车id集“|”分隔
	public String orderNo;
	public String orderId;//orderId	支付ID，立即支付=订单id    合并支付=支付id


}
