/*
 * Loads the current user's profile by the stored user id, saves the first returned record through
 * the bean's saveUserInfo, and then gives the result to the attached UserInfoView. Because
 * onAttach and onDetach call the superclass, a view that is also a WebContentView stays linked for
 * getAppInfo.
 */
package cn.melvirio.medicine.presenter;

import android.content.Context;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.UserInfo;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.UserInfoView;

import java.util.List;
import java.util.Map;

public class UserInfoPresenter extends WebContentPresenter {

	protected UserInfoView mUserInfoView;

	private UserInfo user;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof UserInfoView) {
			mUserInfoView = (UserInfoView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mUserInfoView != null) {
			mUserInfoView = null;
		}
	}

	public void getUserInfo(final Context context) {
		// Reset first so that an empty or failed response gives the view null rather than a
		// profile from an earlier call.
		user = null;
		if (mUserInfoView != null) {
			Map<String, String> params = API.getParams("id", API.getUserId());
			ZmOkGo.request(API.getUserById, params).tag(mUserInfoView.getRequestTag()).execute(new OkGoDatasListener<UserInfo>(mUserInfoView, "用户资料", UserInfo.class) {

				@Override
				public void onDatasResponse(List<UserInfo> datas) {
					if (datas != null && datas.size() > 0) {
						user = datas.get(0);
						user.saveUserInfo(context);
					}
				}

				@Override
				public void onFinish() {
					// The view is updated here rather than in onDatasResponse, so it is told even
					// when no data arrived.
					super.onFinish();
					if (mUserInfoView != null) {
						mUserInfoView.setUserInfo(user);
					}
				}
			});
		}
	}

}
