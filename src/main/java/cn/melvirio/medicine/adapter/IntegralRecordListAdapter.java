/*
 * Binds each points record with its remark, signed change, time and the balance after it. The sign
 * of pointChange drives both the shown text and its color.
 */
package cn.melvirio.medicine.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import cn.melvirio.medicine.bean.IntegralRecordList;
import cn.melvirio.medicine.library.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 积分记录列表
 */
public class IntegralRecordListAdapter extends BaseQuickAdapter<IntegralRecordList, BaseViewHolder> {

    public IntegralRecordListAdapter(int layoutResId, @Nullable List<IntegralRecordList> data) {
        super(layoutResId == 0 ? R.layout.item_integral_record_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralRecordList item) {
        helper.setText(R.id.tv_remark, item.remark);
        // A value starting with "-" is shown as is in dark gray; anything else gets a "+" and red,
        // so "15" shows as "+15" and "-20" stays "-20".
        helper.setText(R.id.tv_score,
                (item.pointChange.startsWith("-") ? "" : "+") + item.pointChange);
        helper.setTextColor(R.id.tv_score, ContextCompat.getColor(mContext,
                item.pointChange.startsWith("-") ? R.color.colorTextDarkerGray : R.color.colorThemeRed));
        helper.setText(R.id.tv_add_time, item.createDate);
        helper.setText(R.id.tv_integral, item.pointCurrent);
    }

}
