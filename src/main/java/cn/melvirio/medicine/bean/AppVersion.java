package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class AppVersion implements Serializable {

	public String androidfilepath;// 是  apk文件路径
	public String androidupdtime;// 否  更新时间
	public String androidversion;// 否  更新版本号
	public String androidcontents;// 否  更新内容
	public String androidtitle; // 否  更新标题
	public String  androidisupdate;//否   是否强制更新1:是/0:否

	/**
	 * Falls back to 1 when androidversion is null or not a whole number, e.g. "2.1" gives 1.
	 */
	public int getAndroidVersion() {
		int version = 1;
		try {
			version = Integer.parseInt(androidversion);
		} catch (Exception e) {}
		return version;
	}

}
