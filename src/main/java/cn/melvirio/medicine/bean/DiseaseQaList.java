/*
 * Question-and-answer post decoded by Gson. SerializedName maps server keys such as wendaInfo,
 * wendaImg and replyCount onto fields with other names, and the images become ImageInfo entries.
 */
package cn.melvirio.medicine.bean;

import com.google.gson.annotations.SerializedName;
import com.lzy.ninegrid.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiseaseQaList implements Serializable {

	public String id;// String  id，问答id
	public String userId;// String  提问人id
	public String userImage;// String  提问人头像
	@SerializedName(value="nickName")
	public String userName;// String  提问人昵称
	@SerializedName(value="wendaImg")
	public List<String> imgList;// String[]  图片
	@SerializedName(value="wendaInfo")
	public String content;// String  问题描述
	@SerializedName(value="replyCount")
	public int talkCount;// int  回答数量
	public int thumbCount;// int  点赞数量
	public String thumbFlag;// int  点赞状态，＝1已点赞

	/**
	 * Null or empty imgList returns an empty list. Each URL becomes both thumbnail and big image,
	 * and "" + url turns a null entry into "null".
	 */
	public List<ImageInfo> getImageInfo() {
		List<ImageInfo> imageInfos = new ArrayList<>();
		if (imgList != null && imgList.size() > 0) {
			for (int i = 0; i < imgList.size(); i++) {
				String imgUrl = imgList.get(i);
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.setThumbnailUrl("" + imgUrl);
				imageInfo.setBigImageUrl("" + imgUrl);
				imageInfos.add(imageInfo);
			}
		}
		return imageInfos;
	}
}
