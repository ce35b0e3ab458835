/*
 * Binds doctors of one hospital into rows of avatar, name and department, using the ZmAdapter
 * contract where setLayout supplies the row layout and init fills each row. Tapping a row opens
 * the doctor details screen.
 */
package cn.melvirio.medicine.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.adapter.ZmAdapter;
import cn.melvirio.aframework.adapter.ZmHolder;
import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.DoctorList;
import cn.melvirio.medicine.doctor.ui.first.activity.DoctorDetailsActivity;

import java.util.List;

public class HospitalDoctorListAdapter extends ZmAdapter<DoctorList> {
    public HospitalDoctorListAdapter(Context mContext, List<DoctorList> itemList) {
        super(mContext, itemList);
    }

    @Override
    public int setLayout() {
        return R.layout.item_hospital_doctor_list;
    }

    @Override
    public void init(ZmHolder helper, final DoctorList item, int position) {
        AfApplication.imageLoader.loadImage("" + item.userImage, (ImageView) helper.getView(R.id.iv_user_avatar));
        helper.setText(R.id.tv_user_name, item.trueName);
        helper.setText(R.id.tv_user_department, item.departmentName);

        // Set on each init so the click always refers to the row's current item; quick repeated
        // taps are ignored.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    mContext.startActivity(new Intent(mContext, DoctorDetailsActivity.class)
                            .putExtra("id", item.id == null ? item.doctorId : item.id));
                }
            }
        });
    }
}
