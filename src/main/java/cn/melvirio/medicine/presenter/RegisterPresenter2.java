/*
 * Runs a registration form that has account types and document uploads. getLoginUserType fetches
 * the account types the view can offer. register sends the chosen type, enterprise name, real name
 * and the usual account fields as a multipart upload, together with any picked image files. On
 * success the entered phone and password and the first parsed UserInfo go back to RegisterView2.
 * Both requests use the view's request tag and are dropped when no view is attached.
 */
package cn.melvirio.medicine.presenter;

import android.text.TextUtils;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.LoginUserType;
import cn.melvirio.medicine.bean.UserInfo;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.RegisterView2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterPresenter2 extends BasePresenter {

    protected RegisterView2 mRegisterView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof RegisterView2) {
            mRegisterView = (RegisterView2) view;
        }
    }

    @Override
    public void onDetach() {
        if (mRegisterView != null) {
            mRegisterView = null;
        }
    }

    public void getLoginUserType() {// 获取账号类型
        if (mRegisterView == null) return;
        Map<String, String> map = API.getParams();
        ZmOkGo.request(API.getUserTypeDict, map)
                .tag(mRegisterView.getRequestTag())
                .execute(new OkGoDatasListener<LoginUserType>(mRegisterView, "账号类型", LoginUserType.class) {

                    @Override
                    public void onDatasResponse(List<LoginUserType> datas) {
                        // A null or empty list leaves the view's list of types unchanged.
                        if (datas != null && datas.size() > 0) {
                            if (mRegisterView != null) {
                                mRegisterView.setLoginUserType(datas);
                            }
                        }
                    }
                });
    }

    public void register(final String phone, final String password, String verifyCode, String inviteCode, String userType, String businessName, String trueName, String bussLicence, String businessCard, String drugMedical) {
        if (mRegisterView == null) return;
        Map<String, String> map = API.getParams("phone", phone);
        map.put("appType", API.getClassType());
        map.put("code", verifyCode);
        map.put("passWord", password);
        map.put("inviteCode", inviteCode);
        // userType is sent as "bcUserType", and the caller is expected to take it from the list
        // that getLoginUserType delivered.
        map.put("bcUserType", userType);
        map.put("enterpriseName", businessName);
        map.put("trueName", trueName);
        // Only non-empty paths become File parts, so optional documents can be left out of the
        // upload.
        Map<String, File> fileMap = new HashMap<>();
        if (!TextUtils.isEmpty(bussLicence)) {// 营业执照，参数名：file1
            fileMap.put("file1", new File(bussLicence));
        }
        if (!TextUtils.isEmpty(businessCard)) {// 营业名片，参数名：file2
            fileMap.put("file2", new File(businessCard));
        }
        if (!TextUtils.isEmpty(drugMedical)) {// 药品经营许可证或医疗器械经营许可证，参数名：file2
            fileMap.put("file2", new File(drugMedical));
        }
        // The text fields and the file map go out in one upload to the same registration endpoint
        // that RegisterPresenter posts to without files.
        ZmOkGo.upload(API.userRegist, map, fileMap)
                .tag(mRegisterView.getRequestTag())
                .execute(new OkGoSuccessListener(mRegisterView, "注册", "正在注册...", 3, "注册失败，请稍后再试！") {

                    @Override
                    public void onSuccessResponse(String data) {
                        if (mRegisterView != null) {
                            // As with plain registration, user may be null when nothing parses,
                            // and registerSuccess is still called.
                            UserInfo user = null;
                            List<UserInfo> datas = API.parseJson(data, UserInfo.class);
                            if (datas != null && datas.size() > 0) {
                                user = datas.get(0);
                            }
                            mRegisterView.registerSuccess(phone, password, user);
                        }
                    }
                });
    }
}
