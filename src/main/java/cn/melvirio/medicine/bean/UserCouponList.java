package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class UserCouponList implements Serializable {

	public String id;// 是 string  优惠券id
	public String couponName;// 否 string  优惠券名字
	public String couponMoney;// 否 string  优惠券面值
	public String couponUseMoney;// 否 string  满多少可以用
	public int couponType;// 否 int  优惠券类型：（1：全品类可用，2：某类型可用，）
	public String couponBeginDate;// 否 string  优惠券开始时间
	public String couponEndDate;// 否 string  优惠券结束时间
	/**
	 * Text codes, so compare with "1", "0" or "-1" as strings.
	 */
	public String useFlag;// 否 int  优惠券状态（1为已使用,0为未使用，-1已过期）
	public String jigmc;

	public int couponCount1;// 否 int  优惠券数量（得到的时候）
	public int couponCount2;// 否 int  优惠券数量（用户还剩余多少）
	public int couponCount3;// 否 int  优惠券数量（前台页面选择时）
	public String couponAcFlag;// 否 int  优惠券是否绑定活动（0：没有绑定，1：绑定）

	public String couponUserType;// 否 int  用户身份
	public String couponGoodsIds;// 否 string(50)  商品ID

	/**
	 * Returns 0.0 when couponMoney is null or not a number.
	 */
	public double getCouponPrice() {
		double price = 0.0;
		try {
			price = Double.parseDouble(couponMoney);
		} catch (Exception e) {}
		return price;
	}
}
