/*
 * Base view contract that receives a single HotSearchList object through setCHotSearch.
 */
package cn.melvirio.medicine.customer.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.customer.bean.HotSearchList;

public interface HotSearchListView extends IBaseView {
	void setCHotSearch(HotSearchList cHotSearch);
}
