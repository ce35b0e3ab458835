/*
 * Drives bank-card binding in two server steps, plus unbinding, for the attached AddBankCardView.
 * addBankCard sends the account details and hands the view the tranceNum of the first returned
 * item. addBankCard2 then sends the same details with the received code and that tranceNum. Each
 * callback rechecks the view, because onDetach may clear it before a response arrives.
 */
package cn.melvirio.medicine.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.BindCardBean;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.AddBankCardView;

import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

public class AddBankCardPresenter extends VerifyCodePresenter {

	protected AddBankCardView mAddBankCardView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		// A view of another type leaves the field null, so every request method below does
		// nothing.
		if (view instanceof AddBankCardView) {
			mAddBankCardView = (AddBankCardView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mAddBankCardView != null) {
			mAddBankCardView = null;
		}
	}

	public void addBankCard(String kaihh, String kaihr, String kaihzh, String card, String phone) {
		if (mAddBankCardView != null) {
			// The user id goes out under "id", next to the "encrypt" entry that getParams adds
			// from it.
			Map<String, String> params = API.getParams("id", API.getUserId());
			params.put("kaihh", kaihh);
			params.put("kaihr", kaihr);
			params.put("kaihzh", kaihzh);
			params.put("card", card);
			params.put("phone", phone);
			ZmOkGo.request(API.updateUserKaihu, params)
					.tag(mAddBankCardView.getRequestTag())
					.execute(new OkGoDatasListener<BindCardBean>(mAddBankCardView, "绑定银行卡1", "正在发送验证码...", 3, "发送验证码失败，请稍后再试！",
							BindCardBean.class) {

						// An empty or null list triggers no view callback at all.
						@Override
						public void onDatasResponse(List<BindCardBean> datas) {
							if (datas != null && datas.size() > 0) {
								if (mAddBankCardView != null) {
									mAddBankCardView.addBankCardSuccess(datas.get(0).tranceNum);
								}
							}
						}

						@Override
						public void onSuccess(Response<String> response) {
							// Only bodies that pass API.filterJson reach the base listener's
							// handling. Any other body is reported as a failed first step by
							// calling addBankCardSuccess with null, the same signal that onError
							// sends.
							if (API.filterJson(response.body())) {
								super.onSuccess(response);
							} else if (mAddBankCardView != null) {
								mAddBankCardView.addBankCardSuccess(null);
							}
						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
							if (mAddBankCardView != null) {
								mAddBankCardView.addBankCardSuccess(null);
							}
						}
					});
		}
	}

	/**
	 * In this second step, code is the verification code the user received and tranceNum must be
	 * the value from addBankCard's success callback.
	 */
	public void addBankCard2(String kaihh, String kaihr, String kaihzh, String card, String phone, String code,
			String tranceNum) {
		if (mAddBankCardView != null) {
			Map<String, String> params = API.getParams("id", API.getUserId());
			params.put("kaihh", kaihh);
			params.put("kaihr", kaihr);
			params.put("kaihzh", kaihzh);
			params.put("card", card);
			params.put("phone", phone);
			params.put("code", code);
			params.put("tranceNum", tranceNum);
			ZmOkGo.request(API.updateUserKaihu2, params)
					.tag(mAddBankCardView.getRequestTag())
					.execute(new OkGoSuccessListener(mAddBankCardView, "绑定银行卡2", "正在绑定银行卡...", 3, "绑定银行卡失败，请稍后再试！") {

						@Override
						public void onSuccessResponse(String data) {
							if (mAddBankCardView != null) {
								mAddBankCardView.addBankCardSuccess();
							}
						}
					});
		}
	}

	public void delBankCard() {
		if (mAddBankCardView != null) {
			Map<String, String> params = API.getParams("id", API.getUserId());
			ZmOkGo.request(API.unBindUserKaihu, params)
					.tag(mAddBankCardView.getRequestTag())
					.execute(new OkGoSuccessListener(mAddBankCardView, "解绑银行卡", "正在解绑银行卡...", 3, "解绑银行卡失败，请稍后再试！") {

						@Override
						public void onSuccessResponse(String data) {
							if (mAddBankCardView != null) {
								mAddBankCardView.delBankCardSuccess();
							}
						}
					});
		}
	}
}
