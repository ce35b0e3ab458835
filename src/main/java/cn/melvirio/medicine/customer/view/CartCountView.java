/*
 * View contract that receives the cart item count to display.
 */
package cn.melvirio.medicine.customer.view;

import cn.melvirio.aframework.view.IBaseView;

public interface CartCountView extends IBaseView {

	void setCartCount(int count);

}
