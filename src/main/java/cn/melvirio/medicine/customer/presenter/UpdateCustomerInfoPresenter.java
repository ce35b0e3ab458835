/*
 * Saves the customer's profile fields and, when a readable avatar file is given, uploads it in the
 * same request. The request goes out only while a UpdateCustomerInfoView is attached, and the view
 * is told of success through updateCustomerInfoSuccess. Progress and failure messages are left to
 * OkGoSuccessListener.
 */
package cn.melvirio.medicine.customer.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.customer.view.UpdateCustomerInfoView;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.UserInfoPresenter;

import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.Map;

public class UpdateCustomerInfoPresenter extends UserInfoPresenter {

    /**
     * Set by onAttach only for views implementing UpdateCustomerInfoView, and cleared by onDetach.
     */
    protected UpdateCustomerInfoView mUpdateCustomerInfoView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        if (view instanceof UpdateCustomerInfoView) {
            mUpdateCustomerInfoView = (UpdateCustomerInfoView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mUpdateCustomerInfoView != null) {
            mUpdateCustomerInfoView = null;
        }
    }

    // 保存个人信息（顾客）
    public void updateCustomerInfo(File avatar, String name, String birthday, String age, String sex, String weakFlag) {
        if (mUpdateCustomerInfoView != null) {
            String url = API.updateUserImg;
            Map<String, String> params = API.getParams("id", API.getUserId());
            params.put("nickName", name);
            params.put("age", age);
            params.put("health", weakFlag);
            params.put("sex", sex);

            PostRequest<String> postRequest = null;
            // A null avatar or a path with no file sends a plain request with the same fields.
            // Only an existing file is attached under "img1", so the profile can be saved without
            // changing the picture.
            if (avatar != null && avatar.exists()) {
                postRequest = ZmOkGo.upload(url, params, "img1", avatar);
            } else {
                postRequest = ZmOkGo.request(url, params);
            }

            if (postRequest != null) {
                postRequest.tag(mUpdateCustomerInfoView.getRequestTag()).execute(
                        new OkGoSuccessListener(mUpdateCustomerInfoView, "保存个人信息",
                                "正在保存个人信息...", 3, "保存个人信息失败，请稍后再试！") {

                            @Override
                            public void onSuccessResponse(String response) {
                                // Re-checked because the view may have been detached while the
                                // upload was running.
                                if (mUpdateCustomerInfoView != null) {
                                    mUpdateCustomerInfoView.updateCustomerInfoSuccess();
                                }
                            }

                        });
            }
        }
    }

}
