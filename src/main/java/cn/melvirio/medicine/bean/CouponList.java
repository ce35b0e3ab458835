package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class CouponList implements Serializable {

	public String id;// 是 string  优惠券id
	public String couponName;// 否 string  优惠券名字
	/**
	 * Parsed by Gson as a double. A non-numeric value fails the whole parse instead of defaulting
	 * to 0.
	 */
	public double couponMoney;// 否 string  优惠券面值
	public double couponUseMoney;// 否 string  满多少可以用
	public int couponType;// 否 int  优惠券类型：（红包1：全品类可用，2：某类型可用，）
	public int couponCount1;// 否 int  优惠券数量（得到的时候）
	public int couponCount2;// 否 int  优惠券数量（用户还剩余多少）
	public int couponCount3;// 否 int  优惠券数量（前台页面选择时）
	public String couponBeginDate;// 否 string  优惠券开始时间
	public String couponEndDate;// 否 string  优惠券结束时间
	public int couponFlag;// 否 int  优惠券领取限制：（1：领取，2：预约+领取]）
	public String couponAcFlag;// 否 int  优惠券是否绑定活动（0：没有绑定，1：绑定）
	public String jigmc;// 否 int  医院名称
	public String couponUserType;// 否 int  用户身份
	public String couponGoodsIds;// 否 string(50)  商品ID
	public String couponText1;
	public String couponText2;

	public CouponList() {
		super();
	}

	/**
	 * Display-only entry: only the two text fields are set, and all coupon data stays at default
	 * values.
	 */
	public CouponList(String couponText1, String couponText2) {
		super();
		this.couponText1 = couponText1;
		this.couponText2 = couponText2;
	}
}
