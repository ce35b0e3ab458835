package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class OrderCount implements Serializable {

	/**
	 * Plain counters; any key missing from the JSON leaves its counter at 0.
	 */
	public int daifukuan;// 否 int  待付款-0
	public int daishouhuo;// 否 int 待收货-2
	public int daipingjia;// 否 int 待评价-3
	public int tuihuokuan;// 否 int 退货款-4

}
