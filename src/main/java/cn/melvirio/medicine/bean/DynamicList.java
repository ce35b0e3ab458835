package cn.melvirio.medicine.bean;

import com.lzy.ninegrid.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 健康课程动态列表
 */
public class DynamicList implements Serializable {

	/**
	 * A String field, so Gson also accepts a numeric id and keeps it as text.
	 */
	public String id;//	int	id，动态id
	public String postTitle;//	String	标题
	public String postInfo;//	String	内容
	public String postDate;//	String	发布时间
	public String postTopFlag;//	int	置顶与取消置顶状态，＝1已置顶
	public String postBestFlag;//	int	置顶与取消精选状态，＝1已精选

	public String postUserPhoto;//	String	发状态用户用户头像
	public String postUserName;//	String	发状态用户昵称
	public int postReplyCount;//	int	回答数量
	public int postThumbCount;//	int	点赞数量
	public List<String> postImgList;//	String[]	图片(浏览图)，url
	/**
	 * An int here, unlike the String thumbFlag in DiseaseQaList.
	 */
	public int thumbFlag;//	int	点赞状态，＝1已点赞
	public String postUserId;//	String	发状态用户用户的id

	/**
	 * Same URL for thumbnail and big image. A null list gives an empty list, and a null entry
	 * becomes "null".
	 */
	public List<ImageInfo> getImageInfo() {
		List<ImageInfo> imageInfos = new ArrayList<>();
		if (postImgList != null && postImgList.size() > 0) {
			for (int i = 0; i < postImgList.size(); i++) {
				String imgUrl = postImgList.get(i);
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.setThumbnailUrl("" + imgUrl);
				imageInfo.setBigImageUrl("" + imgUrl);
				imageInfos.add(imageInfo);
			}
		}
		return imageInfos;
	}
}
