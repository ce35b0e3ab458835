/*
 * Loads the list of disease Q&A categories for a view that implements DiseaseQaCategoryView.
 * onAttach must run before getDiseaseQaCategory, because the request is skipped while no such view
 * is held. onDetach clears the reference, so a response that arrives later is dropped instead of
 * delivered. Each response body is first checked with API.filterJson: an accepted body goes on to
 * the inherited onSuccess handling, and a rejected one makes the view receive null.
 */
package cn.melvirio.medicine.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.DiseaseQaCategory;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.DiseaseQaCategoryView;

import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

// 疾病问答分类
public class DiseaseQaCategoryPresenter extends BasePresenter {

    /**
     * Null until a matching view attaches and again after onDetach; every callback checks it
     * before use.
     */
    protected DiseaseQaCategoryView mDiseaseQaCategoryView;

    @Override
    public void onAttach(IBaseView view) {
        // A view of any other type is ignored and the field keeps its old value, so requests from
        // this presenter then do nothing.
        if (view instanceof DiseaseQaCategoryView) {
            this.mDiseaseQaCategoryView = (DiseaseQaCategoryView) view;
        }
    }

    @Override
    public void onDetach() {
        if (this.mDiseaseQaCategoryView != null) {
            this.mDiseaseQaCategoryView = null;
        }
    }

    // 获取疾病问答分类
    public void getDiseaseQaCategory() {
        if (this.mDiseaseQaCategoryView != null) {
            Map<String, String> params = API.getParams();
            ZmOkGo.request(API.wendaClassList, params)
                    .tag(this.mDiseaseQaCategoryView.getRequestTag())
                    .execute(new OkGoDatasListener<DiseaseQaCategory>(this.mDiseaseQaCategoryView, "疾病问答分类", DiseaseQaCategory.class) {
                        @Override
                        public void onDatasResponse(List<DiseaseQaCategory> datas) {
                            // Checked again because the view may have detached while the request
                            // was in flight.
                            if (mDiseaseQaCategoryView != null) {
                                mDiseaseQaCategoryView.setDiseaseQaCategory(datas);
                            }
                        }
                        @Override
                        public void onSuccess(Response<String> responses) {
                            if (API.filterJson(responses.body())) {
                                super.onSuccess(responses);
                            } else {
                                if (mDiseaseQaCategoryView != null) {
                                    // Null is delivered so the view still gets an answer when the
                                    // body is rejected.
                                    mDiseaseQaCategoryView.setDiseaseQaCategory(null);
                                }
                            }
                        }
                    });
        }
    }

}
