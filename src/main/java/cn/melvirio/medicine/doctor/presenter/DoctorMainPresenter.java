package cn.melvirio.medicine.doctor.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.UserMessage;
import cn.melvirio.medicine.doctor.view.DoctorMainView;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.MainPresenter;

import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

public class DoctorMainPresenter extends MainPresenter {

    protected DoctorMainView mDoctorMainView;

    @Override
    public void onAttach(IBaseView iBaseView) {
        super.onAttach(iBaseView);
        if (iBaseView instanceof DoctorMainView) {
            mDoctorMainView = (DoctorMainView) iBaseView;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mDoctorMainView != null) {
            mDoctorMainView = null;
        }
    }

    public void getUnreadCount() {
        if (API.isLogin()) {
            getUserMessageCount(1);
        } else {
            if (mDoctorMainView != null) {
                mDoctorMainView.setUnreadCount(0);
            }
        }
    }

    private int[] counts = new int[2];

    // 获取我的用户消息数
    private void getUserMessageCount(final int type) {
        if (mDoctorMainView != null) {
            Map<String, String> map = API.getParams("userId", API.getUserId());
            map.put("type", (type - 1) + "");
            ZmOkGo.request(API.getNotReadCount, map)
                    .tag(mDoctorMainView.getRequestTag())
                    .execute(new OkGoDatasListener<UserMessage>(mDoctorMainView, "消息", UserMessage.class) {
                @Override
                public void onDatasResponse(List<UserMessage> datas) {
                    int count = 0;
                    if (datas != null && datas.size() > 0) {
                        UserMessage data = datas.get(0);
                        count = data.count;
                    }
                    setUserMessageCount(type, count);
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    setUserMessageCount(type, 0);
                }

                @Override
                public void onSuccess(Response<String> response) {
                    if (API.filterJson(response.body())) {
                        super.onSuccess(response);
                    } else {
                        setUserMessageCount(type, 0);
                    }
                }
            });
        }
    }

    private void setUserMessageCount(int type, int count) {
        counts[type - 1] = count;
        int typeLength = 2; // 未读消息类型
        if (type == typeLength) {
            int unreadCount = 0;
            for (int i = 0; i < counts.length; i++) {
                unreadCount += counts[i];
            }
            if (mDoctorMainView != null) {
                mDoctorMainView.setUnreadCount(unreadCount);
            }
        } else {
            getUserMessageCount(type + 1);
        }
    }
}
