/*
 * Pull-to-refresh order view that is told, by order id, when a cancel or delete succeeds.
 */
package cn.melvirio.medicine.customer.view;

import cn.melvirio.aframework.view.IPullToRefreshView;

public interface CustomerOrderView extends IPullToRefreshView {
	void cancelOrderSuccess(String orderId);
	void deleteOrderSuccess(String orderId);
}
