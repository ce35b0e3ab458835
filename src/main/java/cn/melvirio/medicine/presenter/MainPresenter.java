package cn.melvirio.medicine.presenter;

import android.content.Context;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.medicine.bean.UserInfo;
import cn.melvirio.medicine.net.API;

import java.util.List;
import java.util.Map;

/**
 * Main screen: the version check of UpdateVersionPresenter (a MainView is an UpdateVersionView)
 * plus a silent refresh of the saved user.
 */
public class MainPresenter extends UpdateVersionPresenter {

    /**
     * Reloads the logged-in user and saves it locally; the view is not called back.
     */
    public void getUserInfo(final Context context) {
        if (mUpdateVersionView == null) return;
        Map<String, String> params = API.getParams("id", API.getUserId());
        ZmOkGo.request(API.getUserById, params)
                .tag(mUpdateVersionView.getRequestTag())
                .execute(new OkGoDatasListener<UserInfo>(mUpdateVersionView, "用户资料", UserInfo.class) {

                    @Override
                    public void onDatasResponse(List<UserInfo> datas) {
                        if (datas != null && datas.size() > 0) {
                            datas.get(0).saveUserInfo(context);
                        }
                    }
                });
    }
}
