package cn.melvirio.medicine.customer.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.UserMessage;
import cn.melvirio.medicine.customer.view.CustomerMainView;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.MainPresenter;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.List;
import java.util.Map;

public class CustomerMainPresenter extends MainPresenter {

    protected CustomerMainView mCustomerMainView;
    private int[] counts = new int[2];// 未读消息数量集合

    @Override
    public void onAttach(IBaseView iBaseView) {
        super.onAttach(iBaseView);
        if (iBaseView instanceof CustomerMainView) {
            this.mCustomerMainView = (CustomerMainView) iBaseView;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.mCustomerMainView != null) {
            this.mCustomerMainView = null;
        }
    }

    // 获取未读消息数量
    public void getUnreadCount() {
        if (API.isLogin()) {
            getUserMessageCount(1);
        } else {
            if (mCustomerMainView != null) {
                mCustomerMainView.setUnreadCount(0);
            }
        }
    }

    private void getUserMessageCount(final int type) {
        if (mCustomerMainView != null) {
            Map<String, String> params = API.getParams("userId", API.getUserId());
            params.put("type", type - 1 + "");
            PostRequest request = ZmOkGo.request(API.getNotReadCount, params);
            request.tag(mCustomerMainView.getRequestTag()).execute(new OkGoDatasListener<UserMessage>(mCustomerMainView, "消息", UserMessage.class) {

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
        if (type == 2) {
            int unreadCount = 0;
            for (int i = 0; i < counts.length; i++) {
                unreadCount += counts[i];
            }
            if (mCustomerMainView != null) {
                mCustomerMainView.setUnreadCount(unreadCount);
            }
        } else {
            getUserMessageCount(type + 1);
        }
    }
}
