package cn.melvirio.medicine.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrderDetails implements Serializable {

	public String id;// :订单id。
	public String orderNo;// :订单编号。
	public int orderStatus;// :订单状态，0：已取消;1:待付款；2：待发货;3：待收货；6:：交易成功(已评价)；7：交易成功(未评价)。
	public String orderPoint;// :订单第一处评分。
	public String orderMark;// :订单评论的内容。
	public String createDate;// :下单时间。   订单状态时间
	public String payType;// :支付方式，支付宝支付;微信支付;邮政储蓄汇款 。
	public int totalCount;// :订单总数量。
	public String totalPrice;// :订单总价，订单价+快递费
	public String couponMoney;// :优惠券优惠
	public String realPrice;// :实付款。
	/**
	 * Accepts jigid or hsid. If both are present, the last one read wins.
	 */
	@SerializedName(value="jigid", alternate="hsid")
	public String jigid;// :下单的医院ID
	@SerializedName(value="jigmc", alternate="hospitalName")
	public String jigmc;// :下单给医院的名称
	public String enterpriseName;// :下单给医院的名称
	public String daixd;//:待下单时订单号]
	public String shouhr;//:收货人
	public String shdz;//:收货地址
	public String shdh;//:收货电话
	public String lastFuKuanDate;//订单支付结束时间
	public int onlineTk;//:0=允许退款申请。1 = 正在退款申请。 2 = 拒绝退款申请。3 = 退款申请成功
	public int onlineTh;//:0=允许退货货申请。1 = 正在退货款申请。 2 = 拒绝退货货申请。3 = 退货申请成功
	public String yewy;//:业务员
	public String shiftFee;//:订单物流费
	public String fuKuanDate;//:订单付款时间
	public String faHuoDate;//:订单发货时间
	public String chengJiaoDate;//:订单成交时间
	public String nowDate;//:服务器当前时间
	public String outTradeNo;//:微信支付订单号
	public String logisticsCode;//:物流公司代码
	public String logisticsName;//:物流/快递公司
	public String logisticsPhone;//:物流公司电话
	public String logisticsNo;//:物流单号
	public String jieShuDate;//:订单结束时间
	public String fp;//:是否已开发票 : 0不是，1是

	/**
	 * Accepts either key, so order and refund responses can share this bean.
	 */
	@SerializedName(value="goodsList", alternate="orderItemList")
	public List<GoodsList> goodsList;//货品列表
	public List<OrderLogsBean> orderLogs;//流程时间轴
	public String logoUrl;

	/**
	 * Matches the exact labels: "支付宝支付" gives 1 and "微信支付" gives 2. Anything else gives 0,
	 * including null and the remittance label. TextUtils.equals handles null without throwing.
	 */
	public int getpaytype(){
		return TextUtils.equals(payType,"支付宝支付")
				? 1
				: TextUtils.equals(payType,"微信支付") ? 2 : 0;
	}
}
