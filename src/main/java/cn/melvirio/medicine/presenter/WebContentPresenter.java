/*
 * Fetches the app's agreement and info texts and picks the one field that matches both the
 * requested content type and the app type from API.getAppType. It hands that text to the attached
 * WebContentView inside a WebContent. Only the first AppInfo record is used, and a null or empty
 * list produces no view call. UserInfoPresenter extends this class and keeps its view link.
 */
package cn.melvirio.medicine.presenter;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.AppInfo;
import cn.melvirio.medicine.bean.WebContent;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.WebContentView;

import java.util.List;
import java.util.Map;

public class WebContentPresenter extends BasePresenter {

	protected WebContentView mWebContentView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof WebContentView) {
			mWebContentView = (WebContentView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mWebContentView != null) {
			mWebContentView = null;
		}
	}

	/**
	 * 获取协议内容
	 */
	public void getAppInfo(final int type) {
		if (mWebContentView != null) {
			Map<String, String> params = API.getParams();
			ZmOkGo.request(API.getAppInfo, params).tag(mWebContentView.getRequestTag()).execute(new OkGoDatasListener<AppInfo>(mWebContentView, "各种协议", AppInfo.class) {

				@Override
				public void onDatasResponse(List<AppInfo> datas) {
					// The app type is read from the application context on each response, so
					// callers pass only the content type.
					int appType = API.getAppType(AfApplication.appContext);
					if (datas != null && datas.size() > 0) {
						AppInfo data = datas.get(0);
						WebContent dataBean = new WebContent();
						// For example, type 1 with appType 3 selects appInfo14. Types 1 and 2
						// cover appTypes 1 to 4, type 3 only appTypes 3 and 4, type 4 appTypes 1
						// to 3, and type 5 only appType 1. In these cases any other appType leaves
						// Contents unassigned, while types 6, 8, 17 and 18 ignore appType.
						switch (type) {
						case 1:
							if (appType == 1) {
								dataBean.Contents = data.appInfo8;
							} else if (appType == 2) {
								dataBean.Contents = data.appInfo10;
							} else if (appType == 3) {
								dataBean.Contents = data.appInfo14;
							} else if (appType == 4) {
								dataBean.Contents = data.appInfo12;
							}
							break;
						case 2:
							if (appType == 1) {
								dataBean.Contents = data.appInfo9;
							} else if (appType == 2) {
								dataBean.Contents = data.appInfo11;
							} else if (appType == 3) {
								dataBean.Contents = data.appInfo15;
							} else if (appType == 4) {
								dataBean.Contents = data.appInfo13;
							}
							break;
						case 3:
							if (appType == 3) {
								dataBean.Contents = data.appInfo7;
							} else if (appType == 4) {
								dataBean.Contents = data.appInfo6;
							}
							break;
						case 4:
							if (appType == 1) {
								dataBean.Contents = data.appInfo2;
							} else if (appType == 2) {
								dataBean.Contents = data.appInfo3;
							} else if (appType == 3) {
								dataBean.Contents = data.appInfo4;
							}
							break;
						case 5:
							if (appType == 1) {
								dataBean.Contents = data.appInfo5;
							}
							break;
						case 6:
							dataBean.Contents = data.appInfo1;
							break;
						case 8:
							dataBean.Contents = data.appInfo16;
							break;
						case 17:
							dataBean.Contents = data.appInfo17;
							break;
						case 18:
							dataBean.Contents = data.appInfo18;
							break;
						default:
							// Unlisted types such as 7 still produce a WebContent with empty text,
							// so the view is called anyway.
							dataBean.Contents = "";
							break;
						}
						// Checked again because the view may have detached while the request was
						// in flight.
						if (mWebContentView != null) {
							mWebContentView.setWebContent(dataBean);
						}
					}
				}
			});
		}
	}

}
