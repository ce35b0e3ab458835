/*
 * Lists help center categories and highlights the row at index with the theme background and white
 * text, leaving every other row white with dark gray text. The selection lives only in index;
 * callers change it with setIndex and read it back with getIndex.
 */
package cn.melvirio.medicine.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import cn.melvirio.medicine.bean.HelpCenterCate;
import cn.melvirio.medicine.library.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 帮助中心分类列表
 */
public class HelpCenterCateAdapter extends BaseQuickAdapter<HelpCenterCate, BaseViewHolder> {

    /**
     * Starts at 0, so the first category is highlighted before any setIndex call.
     */
    private int index;

    /**
     * 设置选中下标
     *
     * @param index
     */
    public void setIndex(int index) {
        this.index = index;
        // Rebinds every row so the previously highlighted row loses its colors, not just the new
        // one.
        notifyDataSetChanged();
    }

    public int getIndex() {
        return index;
    }

    public HelpCenterCateAdapter(int layoutResId, @Nullable List<HelpCenterCate> data) {
        super(layoutResId == 0 ? R.layout.item_help_center : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HelpCenterCate item) {
        // Compared with index; both colors are set on every bind so recycled rows never keep a
        // stale highlight.
        int position = helper.getLayoutPosition();
        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(item.name);
        tv_name.setTextColor(ContextCompat.getColor(mContext, index == position
                ? R.color.colorWhite :
                R.color.colorTextDarkerGray));
        tv_name.setBackgroundColor(ContextCompat.getColor(mContext, index == position
                ? R.color.colorTheme :
                R.color.colorWhite));
    }

}
