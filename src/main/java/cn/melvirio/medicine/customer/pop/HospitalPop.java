/*
 * Loads clinics from the server when the popup is built and shows them in the shared drop-down
 * list behind an unrestricted entry. Each row carries the clinic id and hospital name. A filtered
 * response or a network error still produces the list with just that first entry.
 */
package cn.melvirio.medicine.customer.pop;

import android.content.Context;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.customer.bean.HospitalList;
import cn.melvirio.medicine.customer.bean.VerticalList;
import cn.melvirio.medicine.net.API;

import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 医院
 */
public class HospitalPop extends VerticalListPop {

    public HospitalPop(Context context, OnCallbackListener onCallbackListener, int type) {
        super(context, onCallbackListener, type);
    }

    @Override
    protected void getVerticalList() {
        final IBaseView mView = (IBaseView) context;
        Map<String, String> params = API.getParams();
        // Asks for results ordered by distance ascending, first page, page size -1; rows keep the
        // order the server returns.
        params.put("orderType", "asc");
        params.put("order", "distance");
        params.put("pageNo", "1");
        params.put("pageSize", "-1");
        ZmOkGo.request(API.listClinics, params).tag(mView.getRequestTag())
                .execute(new OkGoDatasListener<HospitalList>(mView, "医院", HospitalList.class) {
                    @Override
                    public void onDatasResponse(List<HospitalList> datas) {
                        setHospitalList(datas);
                    }

                    @Override
                    public void onSuccess(Response<String> responses) {
                        // If API.filterJson rejects the body, parsing is skipped and only the
                        // unrestricted row is shown.
                        if (API.filterJson(responses.body())) {
                            super.onSuccess(responses);
                        } else {
                            setHospitalList(null);
                        }
                    }

                    @Override
                    public void onError(Response<String> error) {
                        // Base error handling runs first, then the one-row fallback list is bound.
                        super.onError(error);
                        setHospitalList(null);
                    }
                });
    }

    /**
     * A null input becomes an empty list, so the result is at least the preselected empty-id row.
     * Example: three clinics give four rows.
     */
    private void setHospitalList(List<HospitalList> dataList) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        List<VerticalList> datas = new ArrayList<>();
        datas.add(new VerticalList("", "不限", true));
        for (int i = 0; i < dataList.size(); i++) {
            HospitalList data = dataList.get(i);
            datas.add(new VerticalList(data.id, data.hospitalName));
        }
        setVerticalList(datas);
    }
}
