/*
 * Binds each health course row with its cover image, title and expert name, and opens the course
 * details with the whole item when the row is tapped. A layout id of 0 selects the default course
 * item layout.
 */
package cn.melvirio.medicine.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.activity.CourseDetailsActivity;
import cn.melvirio.medicine.bean.HealthCourseList;
import cn.melvirio.medicine.library.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 健康课程列表
 */
public class HealthCourseListAdapter extends BaseQuickAdapter<HealthCourseList, BaseViewHolder> {

    public HealthCourseListAdapter(int layoutResId, @Nullable List<HealthCourseList> data) {
        super(layoutResId == 0 ? R.layout.item_health_course_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HealthCourseList item) {
        // Shows the bottom divider on every row except the last; with 3 courses, positions 0 and 1
        // keep it and position 2 hides it.
        helper.setGone(R.id.line_bottom, helper.getLayoutPosition() != mData.size() - 1);
        AfApplication.imageLoader.loadImage(item.lectureImg1 + "", (ImageView) helper.getView(R.id.iv_image));
        helper.setText(R.id.tv_title, item.lectureName);
        helper.setText(R.id.tv_user, "专家：" + item.lectureUser);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within the FastClickUtil window are ignored so the details screen opens
                // once.
                if (FastClickUtil.isFastClick()) return;
                CourseDetailsActivity.actionStart(mContext, item);
            }
        });
    }
}
