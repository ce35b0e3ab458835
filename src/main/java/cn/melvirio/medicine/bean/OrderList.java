package cn.melvirio.medicine.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lzy.ninegrid.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OrderList implements Serializable {

	@SerializedName(value="id")
	public String id;// 是 string  订单id
	@SerializedName(value="shopName", alternate={"jigmc", "hospitalName"})
	public String shopName;// 否 string  商户名
	@SerializedName(value="jigid", alternate="hsid")
	public String jigid;// 否 string  商户id
	@SerializedName(value="orderNo")
	public String orderNumber;// 否 string  订单号
	/**
	 * Refund responses fill these two fields from refundMoney and refundCount, so their meaning
	 * depends on the list being shown.
	 */
	@SerializedName(value="totalPrice", alternate="refundMoney")
	public String totalPrice;// 否 double  订单总额
	@SerializedName(value="totalCount", alternate="refundCount")
	public String totalCount;// 否 int  订单商品总额
	@SerializedName(value="orderStatus")
	public int orderState;// 否 int  订单状态（0：已取消，2：待发货，4：申请退货，5：退货成功，6：交易成功(已评价)，7：交易成功(未评价)）
	@SerializedName(value="goodsList", alternate="orderItemList")
	public List<GoodsList> goodsList;// 否 GoodsList，
	public int refundStatus;// 否 int  订单退款状态（0：申请退款，2：拒绝退款，3：同意退款，4：退货申请，5：同意退货，6：拒绝退货）
	/**
	 * Gson expects a JSON array of strings here. A single "|"-joined string would not parse into
	 * this list.
	 */
	public List<String> refundImg;// 是  图片数组（浏览图），链接以“|”分隔
	public String refundInfo;// 是  退款理由
	public String refundDate;// 否 string(16)  申请退款时间
	public String daixd;// 否 int   待下单时订单号
	public boolean isSelected;
	public String logoUrl;
	public String shiftFee;//shiftFee:订单物流费
	public String realPrice;// 否 int  实际支付
	public String payType;
	public String couponMoney;// 否 int  优惠额度

	public int onlineTk;//:0=允许退款申请。1 = 正在退款申请。 2 = 拒绝退款申请。3 = 退款申请成功
	public int onlineTh;//:0=允许退货货申请。1 = 正在退货款申请。 2 = 拒绝退货货申请。3 = 退货申请成功

	/**
	 * "支付宝支付" gives 1 and "微信支付" gives 2. Anything else, null included, gives 0.
	 */
	public int getpaytype(){
		return TextUtils.equals(payType,"支付宝支付")
				? 1
				: TextUtils.equals(payType,"微信支付") ? 2 : 0;
	}

	/**
	 * Same URL for thumbnail and big image. A null list gives an empty list, and a null entry
	 * becomes "null".
	 */
	public List<ImageInfo> getImageInfo() {
		List<ImageInfo> imageList = new ArrayList<>();
		if (refundImg != null && refundImg.size() > 0) {
			for (int i = 0; i < refundImg.size(); i++) {
				String goodsImg = refundImg.get(i);
				ImageInfo info = new ImageInfo();
				info.setThumbnailUrl("" + goodsImg);
				info.setBigImageUrl("" + goodsImg);
				imageList.add(info);
			}
		}
		return imageList;
	}
}
