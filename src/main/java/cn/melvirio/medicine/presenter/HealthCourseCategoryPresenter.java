/*
 * Loads health course categories for a HealthCourseCategoryView from lectureClassList, always with
 * classType "2". The call runs only while a view is attached. Each response body is screened by
 * API.filterJson: an accepted body goes to the inherited onSuccess handling, and a rejected one
 * sets the categories to null. Callbacks check the field again because onDetach may clear it while
 * the request is pending.
 */
package cn.melvirio.medicine.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.HealthCourseCategory;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.HealthCourseCategoryView;

import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

// 健康课堂分类
public class HealthCourseCategoryPresenter extends BasePresenter {

    /**
     * Null until a HealthCourseCategoryView attaches and again after onDetach.
     */
    protected HealthCourseCategoryView mHealthCourseCategoryView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof HealthCourseCategoryView) {
            this.mHealthCourseCategoryView = (HealthCourseCategoryView) view;
        }
    }

    @Override
    public void onDetach() {
        if (this.mHealthCourseCategoryView != null) {
            this.mHealthCourseCategoryView = null;
        }
    }

    // 获取健康课堂分类
    public void getHealthCourseCategory() {
        if (this.mHealthCourseCategoryView != null) {
            // The class type is always "2" here, while the help center reads its type from
            // API.getClassType().
            Map<String, String> params = API.getParams("classType", "2");
            ZmOkGo.request(API.lectureClassList, params)
                    .tag(this.mHealthCourseCategoryView.getRequestTag())
                    .execute(new OkGoDatasListener<HealthCourseCategory>(this.mHealthCourseCategoryView, "健康讲堂分类", HealthCourseCategory.class) {
                        @Override
                        public void onDatasResponse(List<HealthCourseCategory> datas) {
                            // Checked again because the view may have detached during the request.
                            if (mHealthCourseCategoryView != null) {
                                mHealthCourseCategoryView.setHealthCourseCategory(datas);
                            }
                        }
                        @Override
                        public void onSuccess(Response<String> responses) {
                            // Only a body accepted by API.filterJson continues to the inherited
                            // parsing.
                            if (API.filterJson(responses.body())) {
                                super.onSuccess(responses);
                            } else {
                                if (mHealthCourseCategoryView != null) {
                                    // Null keeps the view informed when the body is rejected.
                                    mHealthCourseCategoryView.setHealthCourseCategory(null);
                                }
                            }
                        }

                        // Overrides onError only to call the parent, so error handling is exactly
                        // the inherited behaviour.
                        @Override
                        public void onError(Response<String> error) {
                            super.onError(error);
                        }
                    });
        }
    }

}
