/*
 * Region entry with an id, a name, a selection flag and a child list of MyCityList entries.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;
import java.util.List;

public class MyProvinceList implements Serializable {

	public String id;//地区id
	public String cityName;//地区名称
	public boolean isSelected;
	public List<MyCityList> child;//下级集合

	public MyProvinceList() {
		super();
	}

	public MyProvinceList(String id, String cityName) {
		super();
		this.id = id;
		this.cityName = cityName;
	}
}
