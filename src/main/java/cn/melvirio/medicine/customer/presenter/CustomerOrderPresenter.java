package cn.melvirio.medicine.customer.presenter;

import android.app.Activity;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.PullToRefreshOkGoPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.customer.dialog.DefaultEditHintDialog;
import cn.melvirio.medicine.customer.listner.DefaultEditHintDialogListener;
import cn.melvirio.medicine.customer.view.CustomerOrderView;
import cn.melvirio.medicine.net.API;

import com.lzy.okgo.request.PostRequest;

import java.util.Map;

public class CustomerOrderPresenter extends PullToRefreshOkGoPresenter {
    protected Activity mActivity = null;
    protected CustomerOrderView mCustomerOrderView;

    public CustomerOrderPresenter(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onAttach(IBaseView iBaseView) {
        super.onAttach(iBaseView);
        if (iBaseView instanceof CustomerOrderView) {
            this.mCustomerOrderView = (CustomerOrderView) iBaseView;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.mCustomerOrderView != null) {
            this.mCustomerOrderView = null;
        }
        if (this.mActivity != null) {
            this.mActivity = null;
        }
    }

    public void cancelOrder(final int type, final String order_id) {
        final String tag = type == 1 ? "取消问诊" : "取消挂号";
        new DefaultEditHintDialog(mActivity).showHintDialog2("取消理由", "请输入取消理由", new DefaultEditHintDialogListener() {
            @Override
            public void clickConfirmButton(String content) {
                if (mCustomerOrderView != null) {
                    PostRequest request = ZmOkGo.request(getCancelOrderUrl(type), getCancelOrderParams(order_id, content));
                    request.tag(mCustomerOrderView.getRequestTag()).execute(new OkGoSuccessListener(mCustomerOrderView, tag, "正在" + tag + "...", 3, tag + "失败，请稍后再试！") {
                        @Override
                        public void onSuccessResponse(String result) {
                            if (mCustomerOrderView != null) {
                                mCustomerOrderView.cancelOrderSuccess(order_id);
                            }
                        }
                    });
                }
            }

            @Override
            public void clickCancelButton() {
            }
        });
    }

    protected String getCancelOrderUrl(int type) {
        return type == 1 ? API.cancleWenzhen : API.cancleRegistration;
    }

    protected Map<String, String> getCancelOrderParams(String order_id, String content) {
        Map<String, String> params = API.getParams("id", order_id);
        params.put("cancleReason", content);// 取消原因
        params.put("patientId", API.getUserId());
        return params;
    }

    public void deleteOrder(final int type, final String order_id) {
        final String tag = type == 1 ? "删除订单" : "删除订单";
        new DefaultHintDialog(mActivity).showHintDialog2("确认" + tag + "？", new ConfirmHintDialogListener() {
            @Override
            public void clickConfirmButton() {
                if (mCustomerOrderView != null) {
                    PostRequest request = ZmOkGo.request(getDeleteOrderUrl(type), getDeleteOrderParams(order_id));
                    request.tag(mCustomerOrderView.getRequestTag()).execute(new OkGoSuccessListener(mCustomerOrderView, tag, "正在" + tag + "...", 3, tag + "失败，请稍后再试！") {
                        @Override
                        public void onSuccessResponse(String result) {
                            if (mCustomerOrderView != null) {
                                mCustomerOrderView.deleteOrderSuccess(order_id);
                            }
                        }
                    });
                }
            }
        });
    }

    protected String getDeleteOrderUrl(int type) {
        return type == 1 ? API.delWenzhen : API.delRegistration;
    }

    protected Map<String, String> getDeleteOrderParams(String order_id) {
        Map<String, String> params = API.getParams("id", order_id);
        return params;
    }
}
