package cn.melvirio.medicine.customer.bean;

import cn.melvirio.medicine.bean.CouponList;

import java.io.Serializable;
import java.util.List;

public class MedicineShopDetails implements Serializable {

    public String id;
    public String img1;//图片
    public String hospitalName;//医院名称
    public String hotSearch;//搜索
    public double evRate;//星级
    public List<MedicineActList> actList;//活动列表

    public String transOrderFee;//起送金额
    public String transShiftFee;//配送费
    public String transNoFee;//包邮金额
    public String hsbegin;//营业开始时间	time	09:00
    public String hsend;//营业结束时间	time	22:00
    public List<CouponList> couponList;//优惠券列表
    public String collectFlag;//收藏状态

    /**
     * Truncates toward zero, so 4.7 becomes 4 stars.
     */
    public int getStar() {
        return (int) evRate;
    }
}
