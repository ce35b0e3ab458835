/*
 * Binds department items into rows that show the department image and name.
 */
package cn.melvirio.medicine.customer.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.DepartmentList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DepartmentListAdapter extends BaseQuickAdapter<DepartmentList, BaseViewHolder> {
    public DepartmentListAdapter(int layoutResId, @Nullable List<DepartmentList> data) {
        // A layoutResId of 0 selects the default department row layout.
        super(layoutResId == 0 ? R.layout.item_department_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DepartmentList item) {
        // The third argument gives the default department drawable for the image view.
        AfApplication.imageLoader.loadImage("" + item.departmentImg, (ImageView) helper.getView(R.id.iv_image), R.drawable.default_department);
        helper.setText(R.id.tv_name, item.departmentName);
    }
}
