/*
 * Carousel banner entry of plain fields, with a second constructor that builds one from just an
 * image address.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class BannerList implements Serializable {

	public String Id;//轮播图id
	public String DataId;//关联的对象id
	public String SortNum;//排序号
	public String ThumbPath;//缩略图地址
	public String OriginalPath;//进图  地址
	public int EnumBannerLinkType;//链接类型：0商品，1病种资讯,2健康课程,3网页地址，4资讯详情
	public String DataUrl;//url地址
	public String bannerHref;
	public String bannerTo;

	public String bannerImg;

	public BannerList() {
		super();
	}

	public BannerList(String bannerImg) {
		this.bannerImg = bannerImg;
	}
}
