/*
 * Binds the doctor home screen's menu tiles (background image, logo, name). Tapping a tile starts
 * the activity class stored on that item.
 */
package cn.melvirio.medicine.doctor.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.bean.DoctorMainMenu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 医生端首页 功能入口列表
 */
public class DoctorMainMenuAdapter extends BaseQuickAdapter<DoctorMainMenu, BaseViewHolder> {

    public DoctorMainMenuAdapter(int layoutResId, @Nullable List<DoctorMainMenu> data) {
        // Passing 0 for layoutResId falls back to the default menu item layout.
        super(layoutResId == 0 ? R.layout.item_doctor_main_menu : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DoctorMainMenu item) {
        // Read when the row is bound, so the click uses the row's position as of that binding.
        final int position = helper.getLayoutPosition();
        helper.setImageResource(R.id.iv_menu_bg, item.imageBg);
        helper.setImageResource(R.id.iv_menu_logo, item.imageLogo);
        helper.setText(R.id.tv_menu_name, item.name);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tiles whose clazz is null do nothing when tapped, and rapid repeat taps are
                // dropped.
                if (!FastClickUtil.isFastClick() && item.clazz != null) {
                    // The "type" extra is the 1-based row index: the first tile sends 1, the third
                    // sends 3.
                    mContext.startActivity(new Intent(mContext, item.clazz).putExtra("type", position + 1));
                }
            }
        });
    }
}
