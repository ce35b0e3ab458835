package cn.melvirio.medicine.customer.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.HealthCourseList;
import cn.melvirio.medicine.customer.bean.DepartmentList;
import cn.melvirio.medicine.customer.view.FirstView;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.DiseaseQaPresenter;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.List;
import java.util.Map;

public class FirstPresenter extends DiseaseQaPresenter {

    protected FirstView mFirstView;

    @Override
    public void onAttach(IBaseView iBaseView) {
        super.onAttach(iBaseView);
        if (iBaseView instanceof FirstView) {
            this.mFirstView = (FirstView) iBaseView;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.mFirstView != null) {
            this.mFirstView = null;
        }
    }

    /**
     * 查询专科门诊
     */
    public void getDepartmentList() {
        if (mFirstView != null) {
            Map<String, String> params = API.getParams();
            params.put("pageNo", "1");
            params.put("pageSize", "8");
            PostRequest request = ZmOkGo.request(API.departmentList, params);
            request.tag(mFirstView.getRequestTag()).execute(new OkGoDatasListener<DepartmentList>(mFirstView, "专科门诊", DepartmentList.class) {

                @Override
                public void onDatasResponse(List<DepartmentList> datas) {
                    if (datas != null && datas.size() > 0) {
                        if (mFirstView != null) {
                            mFirstView.setDepartmentList(datas);
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                }
            });
        }
    }

    /**
     * 查询健康讲堂
     */
    public void getHealthCourseList() {
        if (mFirstView != null) {
            Map<String, String> params = API.getParams("classType", "2");
            params.put("pageNo", "1");
            params.put("pageSize", "10");
            PostRequest request = ZmOkGo.request(API.lectureList, params);
            request.tag(mFirstView.getRequestTag()).execute(new OkGoDatasListener<HealthCourseList>(mFirstView, "健康讲堂", HealthCourseList.class) {

                @Override
                public void onDatasResponse(List<HealthCourseList> datas) {
                    if (datas != null && datas.size() > 0) {
                        if (mFirstView != null) {
                            mFirstView.setHealthCourseList(datas);
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                }
            });
        }
    }

}
