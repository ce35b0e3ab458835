/*
 * Shop profile holder made of string fields and an int application state, with no logic.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class ShopInfo implements Serializable {

	public String id;
	public String logoUrl;
	public String name;
	public String backgroundImage;
	public String remarks;
	public String pinzCount;
	public String officeInfo;
	public int applyFlag;//申请状态：4.审核通过，3.审核中，2.审核没有通过，0.未申请，1.注销

}
