package cn.melvirio.medicine.utils;

import android.view.View;

import cn.melvirio.medicine.bean.GoodsList;

/**
 * Row-level callbacks for one goods of a shop cart (twin of customer.utils.MedicineCartGoodsListener).
 * activePosition is -1 when the change is not about an exchange activity.
 */
public interface ShoppingCartGoodsListener {

	void onGoodsSelected(GoodsList goods, int position);
	void updateGoodsCount(GoodsList goods, int count, View view, int goodsPosition, int activePosition);
}
