/*
 * Sends a doctor's edited profile to the server as a POST and tells the attached view when the
 * save succeeds. The request is a multipart upload when an avatar file exists on disk and a plain
 * form request otherwise. onAttach sets the view reference only when the attached view is an
 * UpdateDoctorInfoView, and onDetach clears it. updateDoctorInfo and its success callback both
 * check that reference, so calls made while no such view is attached do nothing.
 */
package cn.melvirio.medicine.doctor.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.doctor.view.UpdateDoctorInfoView;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.UserInfoPresenter;

import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.Map;

public class UpdateDoctorInfoPresenter extends UserInfoPresenter {

    protected UpdateDoctorInfoView mUpdateDoctorInfoView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        // Other IBaseView types are attached only through the superclass, and the field then stays
        // null.
        if (view instanceof UpdateDoctorInfoView) {
            this.mUpdateDoctorInfoView = (UpdateDoctorInfoView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.mUpdateDoctorInfoView != null) {
            this.mUpdateDoctorInfoView = null;
        }
    }

    /**
     * 更新医生信息
     */
    public void updateDoctorInfo(File avatar, String name, String hospital, String department, String price1, String price2, String intro, String content) {
        if (mUpdateDoctorInfoView != null) {
            String url = API.updateUserImg;
            // The parameter map starts with the current user's id under "id", and the profile
            // fields are added to it.
            Map<String, String> params = API.getParams("id", API.getUserId());
            params.put("trueName", name);
            params.put("wenzFee", price1);
            params.put("guahFee", price2);
            params.put("guahFee", price2);
            params.put("shanch", intro);
            params.put("jianj", content);
            PostRequest<String> postRequest = null;
            // A null avatar, or one whose file no longer exists, falls back to a request without a
            // file; otherwise the image is sent under the part name "img1".
            if (avatar != null && avatar.exists()) {
                postRequest = ZmOkGo.upload(url, params, "img1", avatar);
            } else {
                postRequest = ZmOkGo.request(url, params);
            }
            // The request is grouped under the view's request tag, so OkGo can find it by that
            // tag.
            postRequest.tag(mUpdateDoctorInfoView.getRequestTag())
                    .execute(new OkGoSuccessListener(mUpdateDoctorInfoView, "保存个人信息", "正在保存个人信息...", 3, "保存个人信息失败，请稍后再试！") {
                        @Override
                        public void onSuccessResponse(String response) {
                            // The view may have detached while the request was in flight, so it is
                            // checked again before reporting success.
                            if (mUpdateDoctorInfoView != null) {
                                mUpdateDoctorInfoView.updateDoctorInfoSuccess();
                            }
                        }
                    });
        }
    }
}
