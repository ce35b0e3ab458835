/*
 * Checks for a newer app version at startup, on top of AppConfigPresenter, which is attached
 * first. getVersion asks the version endpoint about this app's class type. It gives StartView the
 * first AppVersion on success, or null when the request fails or the body is rejected by
 * API.filterJson.
 */
package cn.melvirio.medicine.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.AppVersion;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.StartView;

import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

public class StartPresenter extends AppConfigPresenter {

    protected StartView mStartView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        if (view instanceof StartView) {
            mStartView = (StartView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mStartView != null) {
            mStartView = null;
        }
    }

    public void getVersion() {
        // With no attached view the version check is skipped.
        if (mStartView == null) return;
        Map<String, String> map = API.getParams("type", API.getClassType());
        ZmOkGo.request(API.getAppVersion, map)
                .tag(mStartView.getRequestTag())
                .execute(new OkGoDatasListener<AppVersion>(mStartView, "版本更新", AppVersion.class) {

                    @Override
                    public void onDatasResponse(List<AppVersion> datas) {
                        // For a non-empty list, only the first entry is used.
                        if (datas != null && datas.size() > 0) {
                            if (mStartView != null) {
                                mStartView.setVersion(datas.get(0));
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // After the parent's own error handling, null tells the view that the
                        // check failed.
                        super.onError(response);
                        if (mStartView != null) {
                            mStartView.setVersion(null);
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only bodies accepted by API.filterJson are passed to the parent's normal
                        // handling; any other body gives the view null without being parsed.
                        if (API.filterJson(response.body())) {
                            super.onSuccess(response);
                        } else if (mStartView != null) {
                            mStartView.setVersion(null);
                        }
                    }
                });
    }
}
