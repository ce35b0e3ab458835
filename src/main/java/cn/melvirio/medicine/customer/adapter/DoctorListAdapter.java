/*
 * Binds doctor items into rows showing avatar, name, bracketed department, hospital, service count
 * with favourable rate, and specialty. Tapping a row opens the doctor details screen with the
 * item's id.
 */
package cn.melvirio.medicine.customer.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.DoctorList;
import cn.melvirio.medicine.doctor.ui.first.activity.DoctorDetailsActivity;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DoctorListAdapter extends BaseQuickAdapter<DoctorList, BaseViewHolder> {
    public DoctorListAdapter(int layoutResId, @Nullable List<DoctorList> data) {
        // A layoutResId of 0 selects the default doctor row layout.
        super(layoutResId == 0 ? R.layout.item_doctor_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DoctorList item) {
        AfApplication.imageLoader.loadImage("" + item.userImage, (ImageView) helper.getView(R.id.iv_user_avatar));
        helper.setText(R.id.tv_user_name, item.trueName);
        helper.setText(R.id.tv_user_department, "（" + item.departmentName + "）");
        helper.setText(R.id.tv_user_hospital, item.hospitalName);
        // The service count goes through API.getFormatCount and the rate gets a % sign; both
        // pieces are coloured with the theme colour.
        helper.setText(R.id.tv_user_service, SpannableStringUtils.getBuilder("服务人数：")
                .append(API.getFormatCount(item.serviceCount)).setForegroundColor(ContextCompat.getColor(mContext, R.color.colorTheme))
                .append("人  好评率：").append(item.getEvalRate() + "%").setForegroundColor(ContextCompat.getColor(mContext, R.color.colorTheme)).create());
        helper.setText(R.id.tv_user_intro, "擅长：" + item.shanch);

        // The listener is reset on every bind so it always captures the row's current item.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that isFastClick reports as too quick is dropped, so a burst of taps does
                // not open several detail screens.
                if (!FastClickUtil.isFastClick()) {
                    mContext.startActivity(new Intent(mContext, DoctorDetailsActivity.class)
                            .putExtra("id", item.id));
                }
            }
        });
    }
}
