/*
 * Fetches the unread-message data for one message type of the current user and passes it to the
 * attached UserMessageView. Null is passed for that type when the body is filtered out or the
 * request errors. Unlike the other presenters here, onAttach and onDetach do not call the
 * superclass.
 */
package cn.melvirio.medicine.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.UserMessage;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.UserMessageView;

import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

public class UserMessagePresenter extends BasePresenter {

	protected UserMessageView mUserMessageView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof UserMessageView) {
			mUserMessageView = (UserMessageView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mUserMessageView != null) {
			mUserMessageView = null;
		}
	}

	public void getUserMessage(final int type) {
		if (mUserMessageView != null) {
			Map<String, String> params = API.getParams("userId", API.getUserId());
			// The server type is one less than the caller's type; for example, type 1 is sent as
			// "0".
			params.put("type", (type - 1) + "");
			ZmOkGo.request(API.getNotReadCount, params).tag(mUserMessageView.getRequestTag()).execute(new OkGoDatasListener<UserMessage>(mUserMessageView, "消息", UserMessage.class) {

				@Override
				public void onDatasResponse(List<UserMessage> datas) {
					// An empty list leaves the view untouched for this type, unlike the filtered
					// and error paths, which clear it.
					if (datas != null && datas.size() > 0 && mUserMessageView != null) {
						mUserMessageView.setUserMessage(type, datas.get(0));
					}
				}

				@Override
				public void onSuccess(Response<String> responses) {
					// Only bodies accepted by API.filterJson reach the parent's onSuccess; any
					// other body skips it, and this type is cleared instead.
					if (API.filterJson(responses.body())) {
						super.onSuccess(responses);
					} else if (mUserMessageView != null) {
						mUserMessageView.setUserMessage(type, null);
					}
				}

				@Override
				public void onError(com.lzy.okgo.model.Response<String> response) {
					super.onError(response);
					if (mUserMessageView != null) {
						mUserMessageView.setUserMessage(type, null);
					}
				}
			});
		}
	}

}
