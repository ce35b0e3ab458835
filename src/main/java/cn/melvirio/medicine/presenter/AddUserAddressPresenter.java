/*
 * Saves a delivery address for the logged-in user. On success it passes the same values it sent
 * back to the attached view.
 */
package cn.melvirio.medicine.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.AddUserAddressView;

import java.util.Map;

public class AddUserAddressPresenter extends BasePresenter {

	protected AddUserAddressView mAddUserAddressView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof AddUserAddressView) {
			mAddUserAddressView = (AddUserAddressView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mAddUserAddressView != null) {
			mAddUserAddressView = null;
		}
	}

	/**
	 * The parameters are final because the success callback echoes them. The server keys differ
	 * from the argument names: consignee goes as "shouhr", mobile as "shdh" and address as "shdz".
	 * sheng, shi and xian go as province, city and country, lat and lng as addrLat and addrLong,
	 * and is_default as "defaultFlag".
	 */
	public void addUserAddress(final String address_id, final String consignee, final String mobile, final String sheng,
			final String shi, final String xian, final String lat, final String lng, final String address,
			final String is_default) {
		if (mAddUserAddressView != null) {
			// The user id travels under "userId", and address_id is put under "id" as given, null
			// included, since HashMap accepts null values.
			Map<String, String> params = API.getParams("userId", API.getUserId());
			params.put("id", address_id);
			params.put("shouhr", consignee);
			params.put("shdh", mobile);
			params.put("shdz", address);
			params.put("province", sheng);
			params.put("city", shi);
			params.put("country", xian);
			params.put("addrLat", lat);
			params.put("addrLong", lng);
			params.put("defaultFlag", is_default);
			ZmOkGo.request(API.saveUserAddress, params)
					.tag(mAddUserAddressView.getRequestTag())
					.execute(new OkGoSuccessListener(mAddUserAddressView, "保存收货地址", "正在保存收货地址...", 3, "保存收货地址失败，请稍后再试！") {

						@Override
						public void onSuccessResponse(String data) {
							if (mAddUserAddressView != null) {
								mAddUserAddressView.addUserAddressSuccess(address_id, consignee, mobile, sheng, shi,
										xian, lat, lng, address, is_default);
							}
						}
					});
		}
	}
}
