/*
 * Submits a withdrawal amount for the logged-in user and notifies the attached view when the
 * request succeeds.
 */
package cn.melvirio.medicine.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.AddWithdrawalView;

import java.util.Map;

public class AddWithdrawalPresenter extends BasePresenter {

	protected AddWithdrawalView mAddWithdrawalView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof AddWithdrawalView) {
			mAddWithdrawalView = (AddWithdrawalView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mAddWithdrawalView != null) {
			mAddWithdrawalView = null;
		}
	}

	public void addWithdrawal(String card_id, double money) {
		if (mAddWithdrawalView != null) {
			Map<String, String> params = API.getParams("userId", API.getUserId());
			// The double is turned into text by string concatenation, so 100 is sent as "100.0"
			// and 0.1 as "0.1".
			params.put("money", money + "");
			ZmOkGo.request(API.addTiXian, params)
					.tag(mAddWithdrawalView.getRequestTag())
					.execute(new OkGoSuccessListener(mAddWithdrawalView, "提现", "正在提现...", 3, "提现失败，请稍后再试！") {

						@Override
						public void onSuccessResponse(String data) {
							if (mAddWithdrawalView != null) {
								mAddWithdrawalView.addWithdrawalSuccess();
							}
						}
					});
		}
	}

}
