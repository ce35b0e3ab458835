package cn.melvirio.medicine.customer.presenter;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.customer.bean.DoctorList;
import cn.melvirio.medicine.customer.bean.HospitalDetails;
import cn.melvirio.medicine.customer.view.HospitalDetailsView;
import cn.melvirio.medicine.net.API;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HospitalDetailsPresenter extends BasePresenter {
    protected HospitalDetailsView mHospitalDetailsView;

    @Override
    public void onAttach(IBaseView iBaseView) {
        if (iBaseView instanceof HospitalDetailsView) {
            this.mHospitalDetailsView = (HospitalDetailsView) iBaseView;
        }
    }

    @Override
    public void onDetach() {
        if (this.mHospitalDetailsView != null) {
            this.mHospitalDetailsView = null;
        }
    }

    /**
     * 查询医院详情
     *
     * @param id
     */
    public void getHospitalDetails(String id) {
        if (mHospitalDetailsView != null) {
            Map<String, String> params = API.getParams("id", id);
            PostRequest request = ZmOkGo.request(API.clinicInfo, params);
            request.tag(mHospitalDetailsView.getRequestTag()).execute(new OkGoDatasListener<HospitalDetails>(mHospitalDetailsView, "医院详情", HospitalDetails.class) {

                @Override
                public void onDatasResponse(List<HospitalDetails> datas) {
                    if (datas != null && datas.size() > 0) {
                        if (mHospitalDetailsView != null) {
                            mHospitalDetailsView.setHospitalDetails(datas.get(0));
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
     * 查询医院医生列表
     *
     * @param id
     */
    public void getHospitalDoctorList(String id) {
        if (mHospitalDetailsView != null) {
            Map<String, String> params = new HashMap<>();
            PostRequest request = ZmOkGo.request("", params);
            request.tag(mHospitalDetailsView.getRequestTag()).execute(new OkGoDatasListener<DoctorList>(mHospitalDetailsView, "医院医生列表", DoctorList.class) {
                @Override
                public void onDatasResponse(List<DoctorList> datas) {
                    if (datas != null && datas.size() > 0) {
                        if (mHospitalDetailsView != null) {
                            mHospitalDetailsView.setHospitalDoctorList(datas);
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);

                    List<DoctorList> data = new ArrayList<>();
                    for (int i = 0; i < 3; i++) {
                        DoctorList doctorList = new DoctorList();
                        doctorList.id = "" + (i + 1);
                        doctorList.userImage = (String) SpUtils.getData(AfApplication.appContext, "user_avatar", "");
                        doctorList.trueName = "王小明";
                        doctorList.departmentName = "儿科";
                        data.add(doctorList);
                    }

                    if (mHospitalDetailsView != null) {
                        mHospitalDetailsView.setHospitalDoctorList(data);
                    }
                }
            });
        }
    }
}
