/*
 * Requests a verification code for a phone number and checks a code the user entered, with results
 * going to the attached VerifyCodeView. Both requests turn the caller's type into the server
 * codeType in the same way. Both report success through setVerifyCode, so the view has to tell the
 * two results apart by the VerifyCode it receives.
 */
package cn.melvirio.medicine.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.VerifyCode;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.VerifyCodeView;

import java.util.Map;

public class VerifyCodePresenter extends BasePresenter {

	protected VerifyCodeView mVerifyCodeView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof VerifyCodeView) {
			mVerifyCodeView = (VerifyCodeView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mVerifyCodeView != null) {
			mVerifyCodeView = null;
		}
	}

	/**
	 * 获取验证码
	 */
	public void getVerifyCode(int type, String phone) {
		if (mVerifyCodeView != null) {
			Map<String, String> params = API.getParams("phone", phone);
			// Only the send request carries appType; the check request sends phone, codeType and
			// code.
			params.put("appType", API.getClassType());
			params.put("codeType", getVerifyCodeType(type));
			ZmOkGo.request(API.getUserPhoneCode, params).tag(mVerifyCodeView.getRequestTag()).execute(new OkGoSuccessListener(mVerifyCodeView, "发送验证码", "正在发送验证码...", 3, "发送验证码失败，请稍后再试！") {

				@Override
				public void onSuccessResponse(String response) {
					if (mVerifyCodeView != null) {
						// The raw response string is wrapped in a VerifyCode for the view.
						mVerifyCodeView.setVerifyCode(new VerifyCode(response));
					}
				}
			});
		}
	}

	/**
	 * 校验验证码
	 */
	public void checkVerifyCode(int type, String phone, String code) {
		if (mVerifyCodeView != null) {
			Map<String, String> params = API.getParams("phone", phone);
			params.put("codeType", getVerifyCodeType(type));
			params.put("code", code);
			// Unlike the send request, this one passes null as the second text argument.
			ZmOkGo.request(API.checkUserPhoneCode, params).tag(mVerifyCodeView.getRequestTag()).execute(new OkGoSuccessListener(mVerifyCodeView, "校验验证码", null, 2, "校验验证码失败，请稍后再试！") {

				@Override
				public void onSuccessResponse(String response) {
					if (mVerifyCodeView != null) {
						// A successful check ignores the response body and hands the view a
						// VerifyCode built from the fixed "-1", which marks it apart from
						// getVerifyCode's wrapped response.
						mVerifyCodeView.setVerifyCode(new VerifyCode("-1"));
					}
				}
			});
		}
	}

	/**
	 * Shifts the caller's type down by one; for example, 2 becomes "1". The concatenation runs
	 * left to right, so the subtraction happens before the conversion to a string.
	 */
	private String getVerifyCodeType(int type) {
		String codeType = type - 1 + "";
		return codeType;
	}

}
