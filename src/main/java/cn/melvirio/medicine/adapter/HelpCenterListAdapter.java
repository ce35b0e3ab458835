/*
 * Shows help center entries as single text rows holding each entry's title, reusing the category
 * item layout when the layout id is 0.
 */
package cn.melvirio.medicine.adapter;

import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.TextView;

import cn.melvirio.medicine.bean.HelpCenterList;
import cn.melvirio.medicine.library.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 帮助中心
 */
public class HelpCenterListAdapter extends BaseQuickAdapter<HelpCenterList, BaseViewHolder> {

    public HelpCenterListAdapter(int layoutResId, @Nullable List<HelpCenterList> data) {
        super(layoutResId == 0 ? R.layout.item_help_center : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HelpCenterList item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(item.title);
        // Text is centered vertically on every bind; the category adapter using the same layout
        // sets no gravity.
        tv_name.setGravity(Gravity.CENTER_VERTICAL);
    }
}
