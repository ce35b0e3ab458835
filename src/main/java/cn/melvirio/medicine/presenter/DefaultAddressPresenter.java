/*
 * Loads the user's address list and passes its first entry to the attached view as the default
 * address. Nothing reaches the view when the list is empty or null.
 */
package cn.melvirio.medicine.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.UserAddressList;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.DefaultAddressView;

import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

public class DefaultAddressPresenter extends BasePresenter {

	protected DefaultAddressView mDefaultAddressView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof DefaultAddressView) {
			mDefaultAddressView = (DefaultAddressView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mDefaultAddressView != null) {
			mDefaultAddressView = null;
		}
	}

	public void getDefaultAddress() {
		if (mDefaultAddressView != null) {
			// The user id is sent under "userId", plus the "encrypt" entry that getParams derives
			// from the same value.
			Map<String, String> params = API.getParams("userId", API.getUserId());
			ZmOkGo.request(API.userAddressList, params)
					.tag(mDefaultAddressView.getRequestTag())
					.execute(new OkGoDatasListener<UserAddressList>(mDefaultAddressView, "获取默认收货地址",
							UserAddressList.class) {

						@Override
						public void onDatasResponse(List<UserAddressList> datas) {
							// Only index 0 is used, so which address counts as the default depends
							// entirely on the order the server returns.
							if (datas != null && datas.size() > 0) {
								if (mDefaultAddressView != null) {
									mDefaultAddressView.setDefaultAddress(datas.get(0));
								}
							}
						}

						@Override
						public void onError(Response<String> response) {
							// Error handling is left wholly to the base listener, and the view
							// gets no separate failure callback.
							super.onError(response);
						}
					});
		}
	}

}
