/*
 * Product line shared by cart, order and detail data. Gson SerializedName alternates let each
 * server response spell a field its own way, and the getters turn the text amounts into numbers.
 * Each numeric getter parses one string field and returns a fallback instead of throwing on null
 * or bad text: 0 for amounts and Integer.MAX_VALUE for stock.
 */
package cn.melvirio.medicine.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GoodsList implements Serializable {

	public String id;// 购物车/订单商品行id
	public String itemId;// 订单商品行id
	@SerializedName(value="goodsId")
	public String goodsId;// 是 String  id
	/**
	 * Gson fills this from goodsName, shangpmc or name, whichever key the response carries.
	 */
	@SerializedName(value="goodsName", alternate={"shangpmc", "name"})
	public String goodsName;// 否 String  商品名
	@SerializedName(value="hmrId")
	public String hmrId;//	是	String	hmpId
	@SerializedName(value="goodsImg", alternate={"goodsMainPhoto", "mainImage", "img1"})
	public String goodsImg;// 否 String  商品图片
	/**
	 * Kept as text. getGoodsPrice parses it and gives 0 for null or non-numeric values such as
	 * "abc".
	 */
	@SerializedName(value="goodsPrice", alternate={"price", "inventoryPrescriptionPrice"})
	public String goodsPrice;// 是 String  售价
	@SerializedName(value="goodsPrice0", alternate={"marketPrice", "xj"})
	public String goodsPrice0;// 否 String  原价
	/**
	 * A missing or non-numeric stock becomes Integer.MAX_VALUE in getMax, so no upper bound
	 * applies.
	 */
	@SerializedName(value="goodsStock", alternate={"inventoryNum", "shul"})
	public String goodsStock;// 否 String  商品库存(限制购买的数量)
	/**
	 * Unlike the prices, the count is an int, so Gson fills it directly and ShoppingCart
	 * multiplies it by the parsed price.
	 */
	@SerializedName(value="goodsCount", alternate={"bcGoodsCount", "count"})
	public int goodsCount;// 否 Int  此商品购买数量
	@SerializedName(value="shangpdw")
	public String goodsUnit;// 否 String  商品单位
	@SerializedName(value="jianzl")
	public String goodsNumberPer;// 是 String  商品件装量
	@SerializedName(value="goodsSpecification", alternate={"shangpgg", "lipgg"})
	public String goodsSpecification;// 是 String  商品规格
	@SerializedName(value="zhongbz")
	public String goodsCountUnit;// 否 String  商品总件数
	@SerializedName(value="goodsDetailsInfo", alternate={ "goodsInfo", "shangpinfo" })
	public String goodsDetailsInfo;// 否 String  商品详述
	@SerializedName(value="saleCredit")
	public String afterSaleGuarantee;// 否  售后保障
	@SerializedName(value="shangpyxq")
	public String goodsExpireDate;// 否 String  失效期
	@SerializedName(value="classType")
	public String classType;// 否 String  大类别
	@SerializedName(value="goodsPhotos", alternate="img2List")
	public List<String> goodsPhotos;// 否  预览图
	public String evId;// 否  评论内容/id
	public int evaluateCount;// 否  评论数量
	@SerializedName(value="shopId", alternate={"hospitalId","jigid"})
	public String shopId;// 是  商户id
	@SerializedName(value="shopName", alternate={"jigmc", "hospitalName"})
	public String shopName ;// 否 String  商户名
	public List<String> imageList;
	public List<GoodsActiveList> acList;//活动列表
	@SerializedName(value="acType")
	public String activeType;//爆款、特价等/活动  是否存在（null:不存在，0：爆款，1：特价）（活动详情的类型）
	@SerializedName(value="acInfo")
	public String activeDetailsInfo;//活动详情
	@SerializedName(value="goodsSaleNum")
	public String finishOrder;//商品销量
	@SerializedName(value="color")
	public String goodsBgColor;//商品背景色

	@SerializedName(value="shengccj")
	public String shopGroupName ; //生产厂家
	@SerializedName(value="telephone")
	public String telephone; //   医院联系电话。
	@SerializedName(value="qq")
	public String qq ;//  医院qq。
	@SerializedName(value="goodsSpecId")
	public String goodsSpecId ;//  购买商品的规格Id 。
	@SerializedName(value="goodsSpecName")
	public String goodsSpecName ;//  购买商品的规格名称 。
	@SerializedName(value="chufangyao")
	public String chufangyao;//处方药json
	@SerializedName(value="chufangyaoLabel")
	public String chufangyaoLabel;//-1:不是处方药，0：OTC甲；1：OTC乙；2：处方药"
	@SerializedName(value="pizwh")
	public String pizwh;//批准文号

	@SerializedName(value="transShiftFee")
	public String transShiftFee; //转诊物流费
	@SerializedName(value="transNoFee")
	public String transNoFee; //转诊快递费
	@SerializedName(value="transOrderFee")
	public String transOrderFee ; //转诊寄送费

	public boolean isSelected;
	public boolean isEdit;

	@SerializedName(value="isCollection", alternate={"thumbFlag","collectFlag"})
	public int isCollection;//收藏状态 =0表示未收藏/=1表示已收藏

	@SerializedName(value="shiftFee")
	public String expressFeePrice;//配送/门店自取/快递等费用
	public String minOrderFee;//满多少元免邮

	/**
	 * Parses transOrderFee. For example, "12.5" gives 12.5, while null or "abc" falls into the
	 * catch and leaves 0.0.
	 */
	public double getTransOrderFee() {
		double price = 0.0;
		try {
			price = Double.parseDouble(transOrderFee);
		} catch (Exception e) {}
		return price;
	}

	/**
	 * Same parse-or-zero rule, applied to transShiftFee.
	 */
	public double getTransShiftFee() {
		double price = 0.0;
		try {
			price = Double.parseDouble(transShiftFee);
		} catch (Exception e) {}
		return price;
	}

	/**
	 * Same rule, applied to transNoFee.
	 */
	public double getTransNoFee() {
		double price = 0.0;
		try {
			price = Double.parseDouble(transNoFee);
		} catch (Exception e) {}
		return price;
	}

	/**
	 * Returns the info of the first acList entry whose isCheck is "1", and ignores later checked
	 * entries. Returns null when acList is null or no entry is checked.
	 */
	public String getAcListSelectString() {
		String active = null;
		if (acList != null) {
			for (GoodsActiveList data : acList) {
				if (data.isCheck.equals("1")) {
					active = data.info;
					break;
				}
			}
		}
		return active;
	}

	/**
	 * 用户选择的配送方式，配送原价
	 */
	public double getGoodsFeePrice() {
		double price = 0;
		try {
			// expressFeePrice is filled from the shiftFee key; text that does not parse leaves 0.
			price = Double.parseDouble(expressFeePrice);
		} catch (Exception e) {}
		return price;
	}

	public double getGoodsOldPrice() {
		double price = 0;
		try {
			// goodsPrice0 comes from goodsPrice0, marketPrice or xj; text that does not parse
			// gives 0.
			price = Double.parseDouble(goodsPrice0);
		} catch (Exception e) {}
		return price;
	}

	public double getGoodsPrice() {
		double price = 0;
		try {
			// ShoppingCart totals use this sale price. A parse failure gives 0, so an unpriced
			// line adds nothing to a sum.
			price = Double.parseDouble(goodsPrice);
		} catch (Exception e) {}
		return price;
	}

	public int getGoodsCountUnit0() {
		int count = 0;
		try {
			// goodsCountUnit comes from zhongbz. A non-integer such as "1.5" makes
			// Integer.parseInt fail and returns 0.
			count = Integer.parseInt(goodsCountUnit);
		} catch (Exception e) {}
		return count;
	}

	public String getExpressFeePrice(int orderType) {
		// orderType 3 selects transShiftFee; any other value, e.g. 1, selects expressFeePrice.
		// Both are returned as unparsed strings and may be null.
		return orderType == 3 ? transShiftFee : expressFeePrice;
	}

	public int getMax() {
		int max = Integer.MAX_VALUE;
		try {
			// Purchase limit taken from goodsStock. Null or non-integer stock keeps
			// Integer.MAX_VALUE, so callers see no cap.
			max = Integer.parseInt(goodsStock);
		} catch (Exception e) {}
		return max;
	}
}
