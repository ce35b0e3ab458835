/*
 * Category holding an id and a display name, created empty or from both values at once.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class HealthCourseCategory implements Serializable {

	public String id;// 是 String  id
	public String className;// 否 String  类别名

	public HealthCourseCategory() {
		super();
	}

	public HealthCourseCategory(String id, String className) {
		super();
		this.id = id;
		this.className = className;
	}
}
