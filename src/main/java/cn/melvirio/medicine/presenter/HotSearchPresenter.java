/*
 * Builds the hot-search word list for a HotSearchView from the app config. getHotSearch fetches
 * the system config and takes its first AppConfig entry. It then chooses one of three hot-search
 * strings by the app type from API.getAppType and splits it on commas into HotSearch items for the
 * view. Nothing reaches the view when the config list is empty, the app type is not 1, 2 or 3, or
 * the chosen string is empty.
 */
package cn.melvirio.medicine.presenter;

import android.text.TextUtils;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.AppConfig;
import cn.melvirio.medicine.bean.HotSearch;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.HotSearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 热门搜索
public class HotSearchPresenter extends BasePresenter {

    /**
     * Null until a HotSearchView attaches and again after onDetach.
     */
    protected HotSearchView mHotSearchView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof HotSearchView) {
            this.mHotSearchView = (HotSearchView) view;
        }
    }

    @Override
    public void onDetach() {
        if (this.mHotSearchView != null) {
            this.mHotSearchView = null;
        }
    }

    // 获取热门搜索
    public void getHotSearch() {
        if (this.mHotSearchView != null) {
            Map<String, String> params = API.getParams();
            ZmOkGo.request(API.getSysconfig, params)
                    .tag(this.mHotSearchView.getRequestTag())
                    .execute(new OkGoDatasListener<AppConfig>(this.mHotSearchView, "热门搜索", AppConfig.class) {
                        @Override
                        public void onDatasResponse(List<AppConfig> datas) {
                            // Only the first config entry is used; any further entries are
                            // ignored.
                            if (datas != null && datas.size() > 0) {
                                AppConfig dataBean = datas.get(0);
                                String hotSearch = "";
                                // 按应用类型取对应的热门搜索词
                                switch (API.getAppType(AfApplication.appContext)) {
                                    case 1:
                                        hotSearch = dataBean.hotSearch1;
                                        break;
                                    case 2:
                                        hotSearch = dataBean.hotSearch2;
                                        break;
                                    case 3:
                                        hotSearch = dataBean.hotSearch3;
                                        break;
                                }
                                if (!TextUtils.isEmpty(hotSearch)) {
                                    // split drops trailing empty strings but keeps inner ones and
                                    // spaces: "cold,,fever," gives "cold", "" and "fever", three
                                    // items including a blank one.
                                    String[] hotSearchs = hotSearch.split(",");
                                    List<HotSearch> list = new ArrayList<HotSearch>();
                                    for (int i = 0; i < hotSearchs.length; i++) {
                                        list.add(new HotSearch(hotSearchs[i]));
                                    }
                                    // Checked again because the view may have detached while the
                                    // config was loading.
                                    if (mHotSearchView != null) {
                                        mHotSearchView.setHotSearch(list);
                                    }
                                }
                            }
                        }
                    });
        }
    }

}
