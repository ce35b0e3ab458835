/*
 * Binds prescription summary rows: patient name with sex and age, creation date, symptom, an
 * optional doctor line, and the first medicine only. Tapping a row opens
 * DoctorPrescribeDetailsActivity with the prescription's id and the whole item as extras. The two
 * constructor flags are fixed for the adapter's lifetime and apply to every row.
 */
package cn.melvirio.medicine.doctor.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.bean.DoctorPrescribeDetails;
import cn.melvirio.medicine.doctor.bean.DoctorPrescribeMedicineList;
import cn.melvirio.medicine.doctor.ui.second.activity.DoctorPrescribeDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 处方列表
 */
public class DoctorPrescribeListAdapter extends BaseQuickAdapter<DoctorPrescribeDetails, BaseViewHolder> {

    /**
     * isShowTop controls the divider above the first row. isUser shows the doctor line.
     */
    private boolean isShowTop, isUser;

    public DoctorPrescribeListAdapter(int layoutResId, @Nullable List<DoctorPrescribeDetails> data, boolean isShowTop, boolean isUser) {
        // Passing 0 for layoutResId falls back to the default prescription row layout.
        super(layoutResId == 0 ? R.layout.item_doctor_prescribe_list : layoutResId, data);
        this.isShowTop = isShowTop;
        this.isUser = isUser;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DoctorPrescribeDetails item) {
        // The top divider shows only on the first row, and only when isShowTop is set.
        helper.setGone(R.id.line_top, isShowTop && (helper.getLayoutPosition() == 0));
        helper.setText(R.id.tv_user_name, item.userName);
        // Sex and age are wrapped in full-width parentheses; for example, "男" and 30 would give
        // "（男，30岁）".
        helper.setText(R.id.tv_user_sex_age, "（" + item.userSex + "，" + item.userAge + "岁）");
        helper.setText(R.id.tv_add_time, item.createDate);
        helper.setText(R.id.tv_symptom, "症状：" + item.symptom);

        helper.setGone(R.id.tv_doctor, isUser);
        // The doctor text is always set, even when isUser hides the line.
        helper.setText(R.id.tv_doctor, "医师：" + item.doctor);
        DoctorPrescribeMedicineList medicineList = null;
        // medicineList must be non-null, since size() is called on it directly. An empty list
        // leaves the prescription text as just its prefix.
        if (item.medicineList.size() > 0) {
            medicineList = item.medicineList.get(0);
        }
        // Only the first medicine's name and dosage are shown; any further medicines appear only
        // on the details screen.
        helper.setText(R.id.tv_prescription, "处方：" + (medicineList == null ? "" : medicineList.name + "，" + medicineList.yongLiang));

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped so the details screen opens once.
                if (!FastClickUtil.isFastClick()) {
                    // Passing the whole item as an extra requires DoctorPrescribeDetails to be
                    // Serializable or Parcelable. The id is also sent separately.
                    mContext.startActivity(new Intent(mContext, DoctorPrescribeDetailsActivity.class)
                            .putExtra("id", item.id)
                            .putExtra("data", item));
                }
            }
        });
    }
}
