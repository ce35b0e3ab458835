/*
 * Evaluation record whose list of image URLs is turned into ImageInfo entries for grid display.
 */
package cn.melvirio.medicine.bean;

import com.lzy.ninegrid.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplyDetails implements Serializable {

	public String evInfo; // 是  String  评价内容
	public String createDate; // 否  String  评价时间
	public int evCount; // 否  int  评价得分
	public List<String> evImgs; // 否  String[]  预览图

	/**
	 * Null or empty evImgs gives an empty list. Each URL fills both the thumbnail and the big
	 * image, and a null entry becomes the text "null".
	 */
	public List<ImageInfo> getImageInfo() {
		List<ImageInfo> imageList = new ArrayList<>();
		if (evImgs != null && evImgs.size() > 0) {
			for (int i = 0; i < evImgs.size(); i++) {
				String goodsImg = evImgs.get(i);
				ImageInfo info = new ImageInfo();
				info.setThumbnailUrl("" + goodsImg);
				info.setBigImageUrl("" + goodsImg);
				imageList.add(info);
			}
		}
		return imageList;
	}
}
