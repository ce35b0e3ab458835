package cn.melvirio.medicine.customer.utils;

import android.view.View;

import cn.melvirio.medicine.customer.bean.MedicineShopCart;

/**
 * Cart-level callbacks. The count update carries the cart's position too, which the row-level
 * listener lacks.
 */
public interface MedicineCartListener {

	void updateGoodsCount(MedicineShopCart.MedicineShopCartGoods goods, int count, View view, int cartPosition, int goodsPosition, int activePosition);
	void onCartSelected();
	void startGoodsDetailsActivity(String id);
	void startShopActivity(String shopName, String shopId);
}
