/*
 * Pull-to-refresh cart list; count changes and activity joins return the new data together with
 * the cart, goods and activity positions they concern.
 */
package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.medicine.bean.GoodsActiveList;
import cn.melvirio.medicine.bean.ShoppingCart;

import java.util.List;

public interface ShoppingCartView extends IPullToRefreshView {

    void deleteCartGoodsSuccess();

    void updateGoodsCountSuccess(List<ShoppingCart> dataList, int goodsCount, int parentPosition, int childPosition, int acPosition);

    void joinActiveSuccess(List<GoodsActiveList> acList, int parentPosition, int childPosition, int acPosition);
}
