/*
 * Review entry decoded by Gson. SerializedName lets several server keys fill one field, and the
 * image URLs map to ImageInfo entries.
 */
package cn.melvirio.medicine.bean;

import com.google.gson.annotations.SerializedName;
import com.lzy.ninegrid.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppraiseList implements Serializable {

	@SerializedName("id")
	public String userId;
	@SerializedName("userImage")
	public String userHeadImg;
	/**
	 * The JSON key nickName lands here, so despite its name this field holds the nickname.
	 */
	@SerializedName("nickName")
	public String userPhone;
	@SerializedName("createDate")
	public String appraiseDate;// 是  string  评价时间
	@SerializedName("evInfo")
	public String userAppraiseContent;// 是  string  评价内容
	/**
	 * Any of userAppraiseCount, totalCount or evCount in the JSON fills this one field.
	 */
	@SerializedName(value="userAppraiseCount", alternate={"totalCount","evCount"})
	public String userAppraiseCount;// 否  int  评价得分
	@SerializedName(value="userAppraiseImgList", alternate="evImgs")
	public List<String> userAppraiseImgList;// 否  预览图

	/**
	 * Null or empty userAppraiseImgList yields an empty list. Each URL is used as both thumbnail
	 * and big image.
	 */
	public List<ImageInfo> getImageInfo() {
		List<ImageInfo> imageList = new ArrayList<>();
		if (userAppraiseImgList != null && userAppraiseImgList.size() > 0) {
			for (int i = 0; i < userAppraiseImgList.size(); i++) {
				String goodsImg = userAppraiseImgList.get(i);
				ImageInfo info = new ImageInfo();
				info.setThumbnailUrl("" + goodsImg);
				info.setBigImageUrl("" + goodsImg);
				imageList.add(info);
			}
		}
		return imageList;
	}

}
