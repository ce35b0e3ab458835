/*
 * Loads help-center categories for a HelpCenterView. Unlike the other list presenters here, it
 * overrides onSuccessResponse to parse the body itself. fastjson extracts the data array, Gson
 * turns its text into a List of HelpCenterCate, and the list is handed to onDatasResponse. That
 * method forwards only a non-empty list to a view that is still attached, so an empty result
 * leaves the view untouched.
 */
package cn.melvirio.medicine.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.HelpCenterCate;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.HelpCenterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

// 在线帮助
public class HelpCenterPresenter extends BasePresenter {

    /**
     * Null until a HelpCenterView attaches and again after onDetach.
     */
    protected HelpCenterView mHelpCenterView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof HelpCenterView) {
            this.mHelpCenterView = (HelpCenterView) view;
        }
    }

    @Override
    public void onDetach() {
        if (this.mHelpCenterView != null) {
            this.mHelpCenterView = null;
        }
    }

    // 获取在线帮助
    public void getHelpCenterData() {
        if (this.mHelpCenterView != null) {
            // The class type comes from API.getClassType() rather than a fixed value.
            Map<String, String> params = API.getParams("classType", API.getClassType());
            ZmOkGo.request(API.getArticlesList, params)
                    .tag(this.mHelpCenterView.getRequestTag())
                    .execute(new OkGoDatasListener<HelpCenterCate>(this.mHelpCenterView, "客户服务", HelpCenterCate.class) {
                        @Override
                        public void onSuccessResponse(String response) {
                            // 用Gson解析data数组
                            JSONArray array = JSON.parseObject(response).getJSONArray("data");
                            // The array is turned back into text so Gson can map it using the
                            // generic list type captured by TypeToken.
                            List<HelpCenterCate> datas = new Gson().fromJson(array.toString(),
                                    new TypeToken<List<HelpCenterCate>>() {}.getType());
                            // Called directly, so delivery goes through the same guards as the
                            // inherited path.
                            onDatasResponse(datas);
                        }

                        @Override
                        public void onDatasResponse(List<HelpCenterCate> datas) {
                            // An empty list, a null list or a detached view all lead to no call at
                            // all, not a call with empty data.
                            if (datas != null && datas.size() > 0 && mHelpCenterView != null) {
                                mHelpCenterView.setHelpCenterData(datas);
                            }
                        }
                    });
        }
    }

}
