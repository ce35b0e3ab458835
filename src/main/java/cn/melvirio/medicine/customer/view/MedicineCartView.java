package cn.melvirio.medicine.customer.view;

import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.medicine.customer.bean.MedicineShopCart;

import java.util.List;

public interface MedicineCartView extends IPullToRefreshView {

	/**
	 * cartPosition and goodsPosition locate the changed goods in the list shown.
	 */
	void updateGoodsCountSuccess(List<MedicineShopCart> cartList, int count, int cartPosition, int goodsPosition, int activePosition);

	void deleteCartGoodsSuccess();
}
