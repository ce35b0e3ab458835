package cn.melvirio.medicine.customer.view;

import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.medicine.customer.bean.MedicineShopCart;

import java.util.List;

public interface MedicineCartView extends IPullToRefreshView {

	/**
	 * groupPosition and childPosition locate the changed goods inside cartList.
	 */
	void updateGoodsCountSuccess(List<MedicineShopCart> cartList, int groupPosition, int childPosition, int goodsCount, int type);

	void deleteCartGoodsSuccess();
}
