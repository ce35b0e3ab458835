/*
 * Fills the shared drop-down list with departments fetched from the server, prefixed by an
 * unrestricted entry. The request is fired when the popup is built. A filtered response or a
 * network error falls back to setDepartmentList(null), so the popup still shows the unrestricted
 * entry. updateDepartmentList later re-syncs the highlighted row with the department id held
 * statically on SecondFragment.
 */
package cn.melvirio.medicine.customer.pop;

import android.content.Context;
import android.text.TextUtils;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.customer.bean.DepartmentList;
import cn.melvirio.medicine.customer.bean.VerticalList;
import cn.melvirio.medicine.customer.ui.second.SecondFragment;
import cn.melvirio.medicine.net.API;

import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 科室
 */
public class DepartmentPop extends VerticalListPop {

    public DepartmentPop(Context context, OnCallbackListener onCallbackListener, int type) {
        super(context, onCallbackListener, type);
    }

    @Override
    protected void getVerticalList() {
        // The context must implement IBaseView or this cast throws ClassCastException; its request
        // tag is attached to the call below.
        final IBaseView mView = (IBaseView) context;
        Map<String, String> params = API.getParams();
        params.put("pageNo", "1");
        params.put("pageSize", "-1");
        ZmOkGo.request(API.departmentList, params).tag(mView.getRequestTag())
                .execute(new OkGoDatasListener<DepartmentList>(mView, "科室", DepartmentList.class) {
                    @Override
                    public void onDatasResponse(List<DepartmentList> datas) {
                        setDepartmentList(datas);
                    }

                    @Override
                    public void onSuccess(Response<String> responses) {
                        // When API.filterJson rejects the body, parsing is skipped and the list
                        // falls back to only the unrestricted entry.
                        if (API.filterJson(responses.body())) {
                            super.onSuccess(responses);
                        } else {
                            setDepartmentList(null);
                        }
                    }

                    @Override
                    public void onError(Response<String> error) {
                        // The base listener's error handling runs first, then the popup still gets
                        // a usable one-row list.
                        super.onError(error);
                        setDepartmentList(null);
                    }
                });
    }

    /**
     * Converts departments to rows, with an empty-id unrestricted row first and preselected; a
     * null list yields that row alone. Example: two departments give three rows, with index 0
     * highlighted.
     */
    private void setDepartmentList(List<DepartmentList> dataList) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        List<VerticalList> datas = new ArrayList<>();
        datas.add(new VerticalList("", "不限", true));
        for (int i = 0; i < dataList.size(); i++) {
            DepartmentList data = dataList.get(i);
            datas.add(new VerticalList(data.id, data.departmentName));
        }
        setVerticalList(datas);
    }

    public void updateDepartmentList() {
        // Skipped when the stored selection already matches SecondFragment.departmentId. If no row
        // carries the new id, every row ends up deselected and selectedId keeps its old value.
        if (!TextUtils.equals(selectedId, SecondFragment.departmentId)) {
            // Nothing happens before the server list has arrived, because dataList is still null
            // or empty then.
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    VerticalList data = dataList.get(i);
                    data.isSelected = TextUtils.equals(data.id, SecondFragment.departmentId);
                    if (data.isSelected) {
                        selectedId = data.id;
                    }
                }
                setVerticalList(dataList);
            }
        }
    }
}
