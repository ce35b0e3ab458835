package cn.melvirio.medicine.doctor.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.PayOrderData;
import cn.melvirio.medicine.doctor.view.AddDoctorOrderView;
import cn.melvirio.medicine.net.API;


import java.util.List;
import java.util.Map;

public class AddDoctorOrderPresenter extends BasePresenter {

    protected AddDoctorOrderView mAddOrderView;

    @Override
    public void onAttach(IBaseView iBaseView) {
        if (iBaseView instanceof AddDoctorOrderView) {
            mAddOrderView = (AddDoctorOrderView) iBaseView;
        }
    }

    @Override
    public void onDetach() {
        if (mAddOrderView != null) {
            mAddOrderView = null;
        }
    }

    public void payOrder(int type, String couponId, int payType, String content, String time, String doctorId, String dateType) {
        if (mAddOrderView != null) {
            Map<String, String> map = API.getParams("patientId", API.getUserId());
            map.put("couponUserId", couponId == null ? "" : couponId);
            map.put("physicianId", doctorId);
            String url;
            if (type == 0) {
                url = API.appointWenzhen;
            } else {
                url = API.appointRegistration;
                map.put("subsectionType", dateType);
                map.put("registrationDate", time);
                map.put("registrationCase", content);
            }
            map.put("payType", payType == 2 ? "微信支付" : "支付宝支付");// 支付宝支付传中文：支付宝支付
            AtyUtils.i("医生订单支付", map.toString());
            ZmOkGo.request(url, map).tag(mAddOrderView.getRequestTag())
                    .execute(new OkGoDatasListener<PayOrderData>(mAddOrderView, "医生订单支付", "正在支付订单...", 3, "支付订单失败，请稍后再试！", PayOrderData.class) {
                @Override
                public void onDatasResponse(List<PayOrderData> datas) {
                    if (datas != null && datas.size() > 0 && mAddOrderView != null) {
                        mAddOrderView.payOrderSuccess(payType, datas.get(0));
                    }
                }
            });
        }
    }
}
