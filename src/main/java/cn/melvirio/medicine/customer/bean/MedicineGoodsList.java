package cn.melvirio.medicine.customer.bean;

import cn.melvirio.medicine.bean.CouponList;

import java.io.Serializable;
import java.util.List;

public class MedicineGoodsList implements Serializable {

    public String id;
    public String hmrId;//商品Id
    public String img1;//商品图片
    public String shangpmc;//商品名称
    public String shangpdw;//商品单位
    public String shangpgg;//商品规格
    public String hospitalName;//商家名称，
    /**
     * Price stays text. Any arithmetic must parse it first, as the cart goods getters do.
     */
    public String inventoryPrescriptionPrice;//价格
    public String chufangyaoLabel;//处方等标记
    public String chufangyao;//处方药标记
    public String hospitalId;//商家Id
    public int sales;//销量
    public List<String> tagList;//标签
    public List<CouponList> couponList;//优惠券列表

}
