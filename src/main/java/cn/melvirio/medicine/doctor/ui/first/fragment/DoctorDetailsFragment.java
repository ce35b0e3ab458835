/*
 * Adds a header above a doctor's patient evaluations. The header shows four service-step labels
 * and a review count. initHeaderView inflates a fresh header each time it is called, replacing any
 * earlier one. The inherited filterResponse calls setDoctorTalkCount once a non-empty page
 * arrives, and that call fills in the count text.
 */
package cn.melvirio.medicine.doctor.ui.first.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.bean.DoctorTalkList;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DoctorDetailsFragment extends DoctorTalkListFragment {

    /**
     * Kept so a repeated initHeaderView call can remove the old header before adding the new one,
     * which avoids stacking two headers.
     */
    private View headerView;
    private LinearLayout ll_service_line;
    private TextView tv_service_line1;
    private TextView tv_service_line2;
    private TextView tv_service_line3;
    private TextView tv_service_line4;
    private View line_service;
    private TextView tv_talk_count;

    public static DoctorDetailsFragment getInstance(String id, int type) {
        DoctorDetailsFragment fragment = new DoctorDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initHeaderView(BaseQuickAdapter<DoctorTalkList, BaseViewHolder> adapter) {
        if (headerView != null) {
            adapter.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(mActivity, R.layout.fragment_doctor_details_header, null);
        ll_service_line = (LinearLayout) headerView.findViewById(R.id.ll_service_line);
        tv_service_line1 = (TextView) headerView.findViewById(R.id.tv_service_line1);
        tv_service_line2 = (TextView) headerView.findViewById(R.id.tv_service_line2);
        tv_service_line3 = (TextView) headerView.findViewById(R.id.tv_service_line3);
        tv_service_line4 = (TextView) headerView.findViewById(R.id.tv_service_line4);
        line_service = headerView.findViewById(R.id.line_service);
        tv_talk_count = (TextView) headerView.findViewById(R.id.tv_talk_count);
        // Hides the service-step row and its divider when a logged-in doctor views their own page,
        // meaning the id argument equals the current user id.
        if (API.isLoginDoctor(mActivity) && TextUtils.equals(id, API.getUserId())) {
            ll_service_line.setVisibility(View.GONE);
            line_service.setVisibility(View.GONE);
        } else {
            ll_service_line.setVisibility(View.VISIBLE);
            line_service.setVisibility(View.VISIBLE);
        }
        // Type 0 and type 1 set the labels; any other type leaves the layout's own texts.
        if (type == 0) {// 问诊
            tv_service_line1.setText("购买支付");
            tv_service_line2.setText("收集病情");
            tv_service_line3.setText("使用服务");
            tv_service_line4.setText("服务评价");
        } else if (type == 1) {// 挂号
            tv_service_line1.setText("预约时间");
            tv_service_line2.setText("描述病情");
            tv_service_line3.setText("挂号成功");
            tv_service_line4.setText("服务评价");
        }
        adapter.addHeaderView(headerView);
    }

    @Override
    protected void setDoctorTalkCount(int type, int count) {
        // Guards against a count arriving before initHeaderView has inflated the header. For
        // example, a count of 12 shows "患者评价(" + API.getFormatCount(12) + ")".
        if (tv_talk_count != null) {
            tv_talk_count.setText("患者评价(" + API.getFormatCount(count) + ")");
        }
    }
}
