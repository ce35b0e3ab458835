/*
 * Base for course lists that shows HealthCourseList items in a vertical list and parses each page
 * of the response. It does not define setUrl or setParams; CateHealthCourseListFragment supplies
 * them.
 */
package cn.melvirio.medicine.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.adapter.HealthCourseListAdapter;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.bean.HealthCourseList;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class HealthCourseListFragment extends BaseRecyclerFragment<HealthCourseList> {

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<HealthCourseList, BaseViewHolder> initAdapter() {
        // The adapter holds the inherited dataList, so items the base class adds to it show up in
        // the list.
        return new HealthCourseListAdapter(0, dataList);
    }

    @Override
    public List<HealthCourseList> filterResponse(String response) {
        AtyUtils.i("培训讲堂列表", response);
        List<HealthCourseList> datas = null;
        // A response rejected by filterJson yields null; otherwise API.parseJson builds the course
        // items.
        if(API.filterJson(response)){
            datas = API.parseJson(response, HealthCourseList.class);
        }
        return datas;
    }
}
