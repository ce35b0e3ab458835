package cn.melvirio.medicine.doctor.presenter;

import android.app.Activity;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.customer.presenter.CustomerOrderPresenter;
import cn.melvirio.medicine.doctor.bean.DoctorOrderList;
import cn.melvirio.medicine.doctor.view.DoctorOrderView;
import cn.melvirio.medicine.net.API;


import java.util.Map;

public class DoctorOrderPresenter extends CustomerOrderPresenter {

    protected DoctorOrderView mDoctorOrderView;

    public DoctorOrderPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void onAttach(IBaseView iBaseView) {
        super.onAttach(iBaseView);
        if (iBaseView instanceof DoctorOrderView) {
            mDoctorOrderView = (DoctorOrderView) iBaseView;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mDoctorOrderView != null) {
            mDoctorOrderView = null;
        }
        if (mActivity != null) {
            mActivity = null;
        }
    }

    @Override
    protected String getCancelOrderUrl(int module_type) {
        if (module_type == 1) {
            return API.crossSignWenzhen;
        }
        return API.crossSignRegistration;
    }

    @Override
    protected Map<String, String> getCancelOrderParams(String order_id, String what) {
        Map<String, String> map = API.getParams("id", order_id);
        map.put("cancleReason", what);
        map.put("physicianId", API.getUserId());
        return map;
    }

    public void confirmOrder(final int type, final String order_id, final DoctorOrderList item) {
        final String toast = type == 1 ? "询问病情" : "开始接诊";
        if (mDoctorOrderView != null) {
            Map<String, String> map = API.getParams("id", order_id);
            map.put("physicianId", API.getUserId());
            String url;
            if (type == 1) {
                url = API.beginWenzhen;
            } else {
                url = API.beginRegistration;
            }
            ZmOkGo.request(url, map).tag(mDoctorOrderView.getRequestTag())
                    .execute(new OkGoSuccessListener(mDoctorOrderView, toast, "正在" + toast + "...", 3, toast + "失败，请稍后再试！") {
                @Override
                public void onSuccessResponse(String result) {
                    if (mDoctorOrderView != null) {
                        mDoctorOrderView.confirmOrderSuccess(order_id, item);
                    }
                }
            });
        }
    }

    public void finishOrder(final int type, final String order_id) {
        final String toast = type == 1 ? "结束问诊" : "结束就诊";
        new DefaultHintDialog(mActivity).showHintDialog2("确认" + toast + "？", new ConfirmHintDialogListener() {
            @Override
            public void clickConfirmButton() {
                if (mDoctorOrderView != null) {
                    Map<String, String> map = API.getParams("id", order_id);
                    map.put("physicianId", API.getUserId());
                    String url;
                    if (type == 1) {
                        url = API.endWenzhen;
                    } else {
                        url = API.endRegistration;
                    }
                    ZmOkGo.request(url, map).tag(mDoctorOrderView.getRequestTag())
                            .execute(new OkGoSuccessListener(mDoctorOrderView, toast, "正在" + toast + "...", 3, toast + "失败，请稍后再试！") {
                        @Override
                        public void onSuccessResponse(String result) {
                            if (mDoctorOrderView != null) {
                                mDoctorOrderView.finishOrderSuccess(order_id);
                            }
                        }
                    });
                }
            }
        });
    }
}
