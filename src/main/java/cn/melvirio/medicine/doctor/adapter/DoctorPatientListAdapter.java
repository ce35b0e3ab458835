/*
 * Binds patient rows: avatar, name, and labelled sex, age and phone. Four child views are
 * registered so the screen's child-click listener can handle editing the patient, viewing
 * prescription history, adding a prescription and tapping the phone number.
 */
package cn.melvirio.medicine.doctor.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.bean.DoctorPatientList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DoctorPatientListAdapter extends BaseQuickAdapter<DoctorPatientList, BaseViewHolder> {

    public DoctorPatientListAdapter(int layoutResId, @Nullable List<DoctorPatientList> data) {
        // Passing 0 for layoutResId falls back to the default patient row layout.
        super(layoutResId == 0 ? R.layout.item_doctor_patient_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DoctorPatientList item) {
        // A null image value is passed to the loader as the text "null", and the default avatar is
        // supplied as the placeholder.
        AfApplication.imageLoader.loadImage("" + item.patientImage, (ImageView) helper.getView(R.id.iv_user_avatar), R.drawable.default_avatar);
        helper.setText(R.id.tv_user_name, item.patientName);
        // Sex, age and phone each get a fixed label prefix. A null field shows as "null" after the
        // label.
        helper.setText(R.id.tv_user_sex, "性别：" + item.patientSex);
        helper.setText(R.id.tv_user_age, "年龄：" + item.patientAge);
        helper.setText(R.id.tv_user_phone, "电话：" + item.patientPhone);
        // These ids only mark the views as clickable; the click handling is done by whoever sets
        // the adapter's item-child click listener.
        helper.addOnClickListener(R.id.iv_edit_patient);
        helper.addOnClickListener(R.id.tv_prescribe_history);
        helper.addOnClickListener(R.id.tv_prescribe_add);
        // The phone text is one of the clickable child views, separate from the edit and
        // prescription controls.
        helper.addOnClickListener(R.id.tv_user_phone);
    }
}
