/*
 * One merchant's group in the shopping cart: the shop's fee thresholds as strings, the chosen
 * coupon, prescription photos and the goods lines in cartList. The fee getters parse those strings
 * into doubles, falling back to 0. getShiftFee compares the summed goods price with the
 * free-delivery threshold to decide the delivery fee. Totals add up every line in cartList,
 * whether selected or not.
 */
package cn.melvirio.medicine.customer.bean;

import java.io.Serializable;
import java.util.List;

public class MedicineShopCart implements Serializable {

    public String hospitalId;//商家Id
    public String hospitalName;//商家名字

    public String transOrderFee;//订单起送金额
    public String transShiftFee;//配送费
    public String transNoFee;//免配送费起步金额
    public double couponPrice;//优惠券金额

    public String couponId;//优惠券Id

    public boolean isSelected;
    public List<String> prescribeImgs;//处方照片

    public String prescribeImg;//处方照片
    public List<MedicineShopCartGoods> cartList;//购物车药品

    /**
     * Parses transOrderFee, the minimum order amount, giving 0 when it is missing or not numeric.
     */
    public double getTransOrderFee() {
        double transNoFee = 0;
        try {
            transNoFee = Double.parseDouble(this.transOrderFee);
        } catch (Exception e) {
        }
        return transNoFee;
    }

    /**
     * Parses transShiftFee, the delivery fee, giving 0 when it is missing or not numeric.
     */
    public double getTransShiftFee() {
        double transNoFee = 0;
        try {
            transNoFee = Double.parseDouble(this.transShiftFee);
        } catch (Exception e) {
        }
        return transNoFee;
    }

    /**
     * Parses transNoFee, the free-delivery threshold, giving 0 when it is missing or not numeric.
     */
    public double getTransNoFee() {
        double transNoFee = 0;
        try {
            transNoFee = Double.parseDouble(this.transNoFee);
        } catch (Exception e) {
        }
        return transNoFee;
    }

    /**
     * E.g. with transNoFee "50", a goods total of 58 gives 0 and a total of 48 gives
     * transShiftFee. Because a missing transNoFee parses to 0, any cart then gets free delivery.
     */
    public double getShiftFee() {
        if (getGoodsPrice() >= getTransNoFee()) {
            //商品满足包邮金额
            return 0;
        }
        return getTransShiftFee();
    }

    /**
     * cartList must be non-null; a line whose count does not parse adds 0.
     */
    public int getGoodsCount() {
        int goodsCount = 0;
        for (int i = 0; i < cartList.size(); i++) {
            goodsCount += cartList.get(i).getGoodsCount();
        }
        return goodsCount;
    }

    /**
     * Adds count times unit price for each line; e.g. 2 × 12.5 plus 1 × 30 gives 55.
     */
    public double getGoodsPrice() {
        double goodsPrice = 0;
        for (int i = 0; i < cartList.size(); i++) {
            goodsPrice += cartList.get(i).getGoodsCount() * cartList.get(i).getGoodsPrice();
        }
        return goodsPrice;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing MedicineShopCart instance.
     */
    public class MedicineShopCartGoods implements Serializable {

        public String id;
        public String hmrId;//商品Id
        public String img1;//商品图片
        public String shangpmc;//商品名称
        public String shangpdw;//商品单位
        public String shangpgg;//商品规格
        public String shengccj;//厂家名称
        public String inventoryPrescriptionPrice;//价格
        public String chufangyao;//处方药标记
        public String chufangyaoLabel;//处方等标记
        public String hospitalId;//商家Id
        public String hospitalName;//商家名称，
        public String goodsSpecId;//商品规格Id
        public String inventoryNum;//库存
        public String count;//产品数量

        public boolean isSelected;

        /**
         * Upper limit for the quantity; when inventoryNum is missing or not an integer,
         * Integer.MAX_VALUE leaves the count effectively unlimited.
         */
        public int getMax() {
            int inventoryNum = Integer.MAX_VALUE;
            try {
                inventoryNum = Integer.parseInt(this.inventoryNum);
            } catch (Exception e) {
            }
            return inventoryNum;
        }

        /**
         * Unit price, or 0 when inventoryPrescriptionPrice does not parse.
         */
        public double getGoodsPrice() {
            double price = 0;
            try {
                price = Double.parseDouble(inventoryPrescriptionPrice);
            } catch (Exception e) {
            }
            return price;
        }

        /**
         * Quantity, or 0 when count does not parse.
         */
        public int getGoodsCount() {
            int count = 0;
            try {
                count = Integer.parseInt(this.count);
            } catch (Exception e) {
            }
            return count;
        }
    }

}
