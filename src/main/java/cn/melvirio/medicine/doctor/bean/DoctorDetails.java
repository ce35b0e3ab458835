/*
 * Holds a doctor's profile, ratings and fees; getOrderPrice turns the fee for an order type into a
 * number.
 */
package cn.melvirio.medicine.doctor.bean;

import java.io.Serializable;

public class DoctorDetails implements Serializable {
	public String id, trueName, userImage, hxusername, hxpassword;
	public String departmentName;// 科室名字
	public String hospitalName;// 医院名字
	public String jianj;
	public String shanch;
	public String wenzFee;// 文字问诊价格
	public String guahFee;// 挂号问诊价格
	public String collectFlag;// 收藏标识
	public String evalCount;
	public String evalRate;// 好评率
	public int serviceCount;// 服务病人数
	public String getEvalRate() {
		// A null evalRate reads as "0".
		return evalRate == null ? "0" : evalRate;
	}

	/**
	 * orderType 0 parses wenzFee and any other value parses guahFee; a null or unparsable fee
	 * keeps the price at 0, so "25.5" gives 25.5 and "" gives 0.
	 */
	public double getOrderPrice(int orderType) {
		double price = 0;
		if (orderType == 0) {
			try {
				price = Double.parseDouble(wenzFee);
			} catch (Exception e) {
			}
		} else {
			try {
				price = Double.parseDouble(guahFee);
			} catch (Exception e) {
			}
		}
		return price;
	}
}
