/*
 * Fetches the system configuration and caches the first returned item as JSON under "app_config"
 * in the "medicine" preferences. It then hands that item to the attached view.
 */
package cn.melvirio.medicine.presenter;

import android.content.Context;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.AppConfig;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.AppConfigView;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

public class AppConfigPresenter extends BasePresenter {

	protected AppConfigView mAppConfigView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof AppConfigView) {
			mAppConfigView = (AppConfigView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mAppConfigView != null) {
			mAppConfigView = null;
		}
	}

	public void getAppConfig(final Context context) {
		if (mAppConfigView != null) {
			// No key is given, so the map holds only the "encrypt" entry built from
			// MyApplication.AESVALUE.
			Map<String, String> params = API.getParams();
			ZmOkGo.request(API.getSysconfig, params)
					.tag(mAppConfigView.getRequestTag())
					.execute(new OkGoDatasListener<AppConfig>(mAppConfigView, "系统配置", AppConfig.class) {

						@Override
						public void onDatasResponse(List<AppConfig> datas) {
							if (datas != null && datas.size() > 0) {
								AppConfig data = datas.get(0);
								// The cache write happens even when the view has detached, using
								// the context captured at call time. apply writes to disk
								// asynchronously.
								API.getSharedPreferences(context).edit()
										.putString("app_config", JSON.toJSONString(data)).apply();
								if (mAppConfigView != null) {
									mAppConfigView.setAppConfig(data);
								}
							}
						}
					});
		}
	}
}
