/*
 * One hospital's cart of GoodsList lines, read from the cartList key. It gives totals over all
 * lines or only the selected ones, plus a tax-rate label.
 */
package cn.melvirio.medicine.bean;

import cn.melvirio.aframework.utils.AtyUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ShoppingCart implements Serializable {

	public String jigid;
	public String jigmc;

	public String couponId;//优惠券id
	public double couponPrice;//优惠券金额

	public double freight;//运费

	@SerializedName("cartList")
	public List<GoodsList> goodsList;

	public String shuil;//税率
	public String logoUrl;
	public String prescribeImg;

	public boolean isSelected;

	/**
	 * Passes shuil through AtyUtils.get2Point and Double.valueOf. A value at or below zero gives
	 * the zero-rate label and a positive one follows the rate prefix. Any exception keeps the
	 * error text.
	 */
	public String taxRate0() {
		String info = "出错";
		try {
			Double taxRate = Double.valueOf(AtyUtils.get2Point(shuil));
			if (taxRate.doubleValue() <= 0.0) {
				info = "零税率";
			} else {
				info = "税率：" + taxRate;
			}
		} catch (Exception e) {
		}
		return info;
	}

	/**
	 * 医院购物车的所有商品的总金额
	 */
	public double getGoodsPrice() {
		return getGoodsPrice(false);
	}

	/**
	 * When checkSelect is true, only lines with isSelected set are summed. For example, a selected
	 * 2×5.0 line and an unselected 1×3.0 line give 10.0, or 13.0 without the check.
	 */
	public double getGoodsPrice(boolean checkSelect) {
		double price = 0;
		if (goodsList != null && goodsList.size() > 0) {
			for (int i = 0; i < goodsList.size(); i++) {
				GoodsList list = goodsList.get(i);
				if (checkSelect) {
					if (list.isSelected) {
						price += list.getGoodsPrice() * list.goodsCount;
					}
				} else {
					price += list.getGoodsPrice() * list.goodsCount;
				}
			}
		}
		return price;
	}

	/**
	 * 医院购物车的所有商品的总数量
	 */
	public int getGoodsCount() {
		return getGoodsCount(false);
	}

	/**
	 * Same filtering as the price total, summing goodsCount instead.
	 */
	public int getGoodsCount(boolean checkSelect) {
		int count = 0;
		if (goodsList != null && goodsList.size() > 0) {
			for (int i = 0; i < goodsList.size(); i++) {
				GoodsList list = goodsList.get(i);
				if (checkSelect) {
					if (list.isSelected) {
						count += list.goodsCount;
					}
				} else {
					count += list.goodsCount;
				}
			}
		}
		return count;
	}

}
