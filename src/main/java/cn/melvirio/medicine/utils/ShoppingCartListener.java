package cn.melvirio.medicine.utils;

import android.view.View;

import cn.melvirio.medicine.bean.GoodsList;

/**
 * Cart-level callbacks of the shop cart list (twin of customer.utils.MedicineCartListener; note the
 * shop name comes first here).
 */
public interface ShoppingCartListener {

	void updateGoodsCount(GoodsList goods, int count, View view, int cartPosition, int goodsPosition, int activePosition);
	void onCartSelected();
	void startGoodsDetailsActivity(String goodsId);
	void startShopActivity(String shopName, String shopId);
}
