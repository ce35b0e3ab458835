/*
 * Shop list entry with distance, activities, sample goods and flat coupon fields. getCouponList
 * turns those coupon fields into display tags.
 */
package cn.melvirio.medicine.customer.bean;

import android.text.TextUtils;

import cn.melvirio.medicine.bean.CouponList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MedicineShopList implements Serializable {

    public String id;
    public String img1;//图片
    public String hospitalName;//医院名称
    public String transNoFee;//包邮金额
    public int usCount;//上次购买人数
    public double distance;//距离
    public List<MedicineActList> actList;
    public List<MedicineGoodsList> yaopinList;
    public String couponName;
    public String couponMoney;
    public String couponUseMoney;

    /**
     * Builds a new list on each call. A spend-and-save tag is added only when both couponUseMoney
     * and couponMoney are set, then a free-delivery tag when transNoFee is set. E.g. "100", "10"
     * and "50" yield "满100减10元" and "满50包邮". With none set, the list is empty.
     */
    public List<CouponList> getCouponList() {
        List<CouponList> couponList = new ArrayList<>();
        if (!TextUtils.isEmpty(couponUseMoney) && !TextUtils.isEmpty(couponMoney)) {
            couponList.add(new CouponList("满减", "满" + couponUseMoney + "减" + couponMoney + "元"));
        }
        if (!TextUtils.isEmpty(transNoFee)) {
            couponList.add(new CouponList("包邮", "满" + transNoFee + "包邮"));
        }
        return couponList;
    }
}
