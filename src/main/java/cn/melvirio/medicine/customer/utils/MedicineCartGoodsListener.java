/*
 * Row-level cart callbacks: a count change carrying the goods, its view and positions, and a
 * selection carrying an index.
 */
package cn.melvirio.medicine.customer.utils;

import android.view.View;

import cn.melvirio.medicine.customer.bean.MedicineShopCart;

public interface MedicineCartGoodsListener {

	void updateGoodsCount(MedicineShopCart.MedicineShopCartGoods goods, int count, View view, int goodsPosition, int activePosition);
	void onGoodsSelected(MedicineShopCart.MedicineShopCartGoods goods, int index);
}
