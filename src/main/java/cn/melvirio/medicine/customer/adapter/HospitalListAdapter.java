/*
 * Binds hospital items into rows showing image, name, distance from the user and main business.
 * Tapping a row opens the hospital details screen with the item's id.
 */
package cn.melvirio.medicine.customer.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.HospitalList;
import cn.melvirio.medicine.customer.ui.first.activity.HospitalDetailsActivity;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HospitalListAdapter extends BaseQuickAdapter<HospitalList, BaseViewHolder> {
    public HospitalListAdapter(int layoutResId, @Nullable List<HospitalList> data) {
        // A layoutResId of 0 selects the default hospital row layout.
        super(layoutResId == 0 ? R.layout.item_hospital_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HospitalList item) {
        AfApplication.imageLoader.loadImage("" + item.img1, (ImageView) helper.getView(R.id.iv_image));
        helper.setText(R.id.tv_name, item.hospitalName);
        // API.getFormatDistance turns the raw distance into display text placed after a prefix
        // meaning "from you".
        helper.setText(R.id.tv_distance, "距您" + API.getFormatDistance(item.distance));
        helper.setText(R.id.tv_business, "主营：" + item.business);

        // Reset on each bind so the tap captures the row's current item; taps that isFastClick
        // flags are dropped.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    mContext.startActivity(new Intent(mContext, HospitalDetailsActivity.class)
                            .putExtra("id", item.id));
                }
            }
        });
    }
}
