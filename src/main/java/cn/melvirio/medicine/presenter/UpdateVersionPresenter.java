/*
 * Fetches the latest app version for this app's class type and hands the first AppVersion to
 * UpdateVersionView. Unlike the startup check, it adds no onError or onSuccess override, so
 * setVersion is called only with a record from a non-empty result.
 */
package cn.melvirio.medicine.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.AppVersion;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.UpdateVersionView;

import java.util.List;
import java.util.Map;

public class UpdateVersionPresenter extends BasePresenter {

    protected UpdateVersionView mUpdateVersionView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof UpdateVersionView) {
            mUpdateVersionView = (UpdateVersionView) view;
        }
    }

    @Override
    public void onDetach() {
        if (mUpdateVersionView != null) {
            mUpdateVersionView = null;
        }
    }

    public void getVersion() {
        // With no attached view the version check is skipped.
        if (mUpdateVersionView == null) return;
        Map<String, String> map = API.getParams("type", API.getClassType());
        ZmOkGo.request(API.getAppVersion, map)
                .tag(mUpdateVersionView.getRequestTag())
                .execute(new OkGoDatasListener<AppVersion>(mUpdateVersionView, "版本更新", AppVersion.class) {

                    @Override
                    public void onDatasResponse(List<AppVersion> datas) {
                        // A null or empty list leads to no view call; otherwise the first entry is
                        // taken as the current version.
                        if (datas != null && datas.size() > 0) {
                            if (mUpdateVersionView != null) {
                                mUpdateVersionView.setVersion(datas.get(0));
                            }
                        }
                    }
                });
    }
}
