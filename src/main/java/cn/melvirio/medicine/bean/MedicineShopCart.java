/*
 * Cart group for one hospital whose MedicineShopCartGoods lines store count and price as text. The
 * totals parse each line and sum them, so an unparseable count or price adds 0.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;
import java.util.List;

public class MedicineShopCart implements Serializable {

	public String hospitalId;
	public String hospitalName;
	public float freight;

	public String couponId;//优惠券id
	public double couponPrice;//优惠券金额

	public String transShiftFee; //转诊物流费
	public String transNoFee; //转诊快递费
	public String transOrderFee; //转诊寄送费
	public List prescribeImgs;//处方图id
	public String prescribeImg;//处方图url

	public List<MedicineShopCartGoods> cartList;

	public boolean isSelected;

	public int getGoodsCount() {
		int count = 0;
		// Reads cartList without a null check, so it must be set before either total is asked for.
		for (int i = 0; i < cartList.size(); i++) {
			count += cartList.get(i).getGoodsCount();
		}
		return count;
	}

	/**
	 * Adds count times price for each line. For example, counts 2 and 3 at prices 10.5 and 4 give
	 * 33.0. Because the sum is a float, each double product is narrowed as it is added.
	 */
	public float getGoodsPrice() {
		float price = 0;
		for (int i = 0; i < cartList.size(); i++) {
			double count = cartList.get(i).getGoodsCount();
			price += count * cartList.get(i).getGoodsPrice();
		}
		return price;
	}

	/**
	 * Non-static inner class, so each instance is bound to an enclosing MedicineShopCart.
	 */
	public class MedicineShopCartGoods implements Serializable{

		public String id;
		public String goodsSpecId;// :规格
		public String count;// :用户选择的数量
		public String hospitalId;
		public String hospitalName;
		public String img1;
		public String shengccj;
		public String shangpdw;
		public String hmrId;
		public String shangpmc;
		public String inventoryNum;
		public String shangpgg;
		public String inventoryPrescriptionPrice;

		public String chufangyao;//处方药json
		public String chufangyaoLabel;//-1:不是处方药，0：OTC甲；1：OTC乙；2：处方药

		public boolean isSelected;

		public MedicineShopCartGoods() {

		}

		public double getGoodsPrice() {
			double price = 0;
			try {
				price = Double.parseDouble(inventoryPrescriptionPrice);
			} catch (Exception e) {}
			return price;
		}

		public int getGoodsCount() {
			int count = 0;
			try {
				count = Integer.parseInt(this.count);
			} catch (Exception e) {}
			return count;
		}
	}

}
