package cn.melvirio.medicine.customer.utils;

import android.view.View;

import cn.melvirio.medicine.customer.bean.MedicineShopCart;

/**
 * Cart-level callbacks. The count update carries one more int, temp2, than the row-level listener.
 */
public interface MedicineCartListener {

	void updateGoodsCount(MedicineShopCart.MedicineShopCartGoods goods, int index, View view, int temp, int temp2, int type);
	void onCartSelected();
	void startGoodsDetailsActivity(String id);
	void startShopActivity(String shopId, String shopName);
}
