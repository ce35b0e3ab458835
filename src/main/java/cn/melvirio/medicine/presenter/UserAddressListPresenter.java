/*
 * Shows a confirmation dialog before making a user address the default or deleting it, then sends
 * the matching request and reports success back to the attached list view. The view is kept only
 * when onAttach receives a UserAddressListView and is cleared in onDetach. Every confirm handler
 * and success callback checks it again, so a tap or response that arrives after detach does
 * nothing.
 */
package cn.melvirio.medicine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.PullToRefreshOkGoPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.UserAddressList;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.UserAddressListView;

import java.util.Map;

public class UserAddressListPresenter extends PullToRefreshOkGoPresenter {

	protected Activity mActivity;
	protected UserAddressListView mUserAddressListView;

	public UserAddressListPresenter(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof UserAddressListView) {
			mUserAddressListView = (UserAddressListView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mUserAddressListView != null) {
			mUserAddressListView = null;
		}
	}

	public void setDefaultAddress(final UserAddressList address) {
		// An address whose defaultFlag is already "1" gets no dialog and no request;
		// TextUtils.equals also treats a null flag as not default, so such an address still gets
		// the prompt.
		if (!TextUtils.equals(address.defaultFlag, "1")) {
			new DefaultHintDialog(mActivity).showHintDialog2("确定设置该收货地址为默认？", new ConfirmHintDialogListener() {

				@Override
				public void clickConfirmButton() {
					if (mUserAddressListView != null) {
						// The id is passed through API.getParams here, while delAddress puts it
						// into the map afterwards; both send the address id under the key "id".
						Map<String, String> params = API.getParams("id", address.id);
						ZmOkGo.request(API.updateDefaultAddress, params).tag(mUserAddressListView.getRequestTag()).execute(new OkGoSuccessListener(mUserAddressListView, "设置默认收货地址", "正在设置默认收货地址...", 3, "设置默认收货地址失败，请稍后再试！") {

							@Override
							public void onSuccessResponse(String response) {
								if (mUserAddressListView != null) {
									// The same address object that was confirmed is handed back,
									// and the response body is not read.
									mUserAddressListView.setDefaultAddressSuccess(address);
								}
							}
						});
					}
				}
			});
		}
	}

	public void delAddress(final UserAddressList address) {
		new DefaultHintDialog(mActivity).showHintDialog2("确定删除该收货地址吗？", new ConfirmHintDialogListener() {

			@Override
			public void clickConfirmButton() {
				if (mUserAddressListView != null) {
					Map<String, String> params = API.getParams();
					params.put("id", address.id);
					ZmOkGo.request(API.deleteUserAddress, params).tag(mUserAddressListView.getRequestTag()).execute(new OkGoSuccessListener(mUserAddressListView, "删除收货地址", "正在删除收货地址...", 3, "删除收货地址失败，请稍后再试！") {

						@Override
						public void onSuccessResponse(String response) {
							if (mUserAddressListView != null) {
								mUserAddressListView.delAddressSuccess(address);
							}
						}
					});
				}
			}
		});
	}

}
