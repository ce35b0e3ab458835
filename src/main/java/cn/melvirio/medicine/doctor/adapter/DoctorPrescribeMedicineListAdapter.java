/*
 * Binds one row per medicine in a prescription. Each row has a 1-based heading and five
 * label-and-value lines (name, spec, count, usage, dosage). The value part of each line is drawn
 * in the theme's colorText, which is resolved once and then cached in a field for later rows.
 */
package cn.melvirio.medicine.doctor.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.bean.DoctorPrescribeMedicineList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 处方药品列表
 */
public class DoctorPrescribeMedicineListAdapter extends BaseQuickAdapter<DoctorPrescribeMedicineList, BaseViewHolder> {

    /**
     * -1 marks the color as not yet resolved. If the resolved color itself equals -1 (opaque
     * white), the lookup simply repeats on each bind.
     */
    private int colorText = -1;

    public DoctorPrescribeMedicineListAdapter(int layoutResId, @Nullable List<DoctorPrescribeMedicineList> data) {
        // Passing 0 for layoutResId falls back to the default medicine row layout.
        super(layoutResId == 0 ? R.layout.item_doctor_prescribe_medicine_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DoctorPrescribeMedicineList item) {
        // mContext is available only once binding starts, so the color is looked up here on first
        // use rather than in the constructor.
        if (colorText == -1) {
            colorText = ContextCompat.getColor(mContext, cn.melvirio.aframework.R.color.colorText);
        }
        // The heading number is the layout position plus one, so the first row reads 1 and the
        // third reads 3.
        helper.setText(R.id.tv_index, "药品" + (helper.getLayoutPosition() + 1));
        // Each line appends the item's value after a fixed label, and the builder gives the
        // appended value colorText. The same pattern repeats for the four lines below.
        helper.setText(R.id.tv_name, SpannableStringUtils.getBuilder("名称：").append(item.name).setForegroundColor(colorText).create());
        helper.setText(R.id.tv_spec, SpannableStringUtils.getBuilder("规格：").append(item.spec).setForegroundColor(colorText).create());
        helper.setText(R.id.tv_count, SpannableStringUtils.getBuilder("数量：").append(item.count).setForegroundColor(colorText).create());
        helper.setText(R.id.tv_yong_fa, SpannableStringUtils.getBuilder("用法：").append(item.yongFa).setForegroundColor(colorText).create());
        helper.setText(R.id.tv_yong_liang, SpannableStringUtils.getBuilder("用量：").append(item.yongLiang).setForegroundColor(colorText).create());
    }
}
