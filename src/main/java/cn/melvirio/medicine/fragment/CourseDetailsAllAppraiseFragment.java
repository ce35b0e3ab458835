/*
 * Pages through the appraisals of one lecture in a vertical list with dividers. The lecture id
 * comes from the fragment arguments and is sent as lectureId with each page request. Each response
 * is checked with API.filterJson. Its "data" array is then converted into AppraiseList objects for
 * the inherited list.
 */
package cn.melvirio.medicine.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.adapter.AppraiseListAdapter;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.bean.AppraiseList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;
import java.util.Map;

public class CourseDetailsAllAppraiseFragment extends BaseRecyclerFragment<AppraiseList> {

	/**
	 * Created on the first parse and then reused for every later page.
	 */
	private Gson gson;
	private String id ;

	public static CourseDetailsAllAppraiseFragment getInstance(String id){
		CourseDetailsAllAppraiseFragment fragment = new CourseDetailsAllAppraiseFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id",id);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initArguments(Bundle arguments) {
		super.initArguments(arguments);
		// getString without a default yields null when "id" is absent, and that null is then
		// passed to API.getParams.
		id = arguments.getString("id");
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		return new ListItemDecoration(mActivity);
	}

	@Override
	public BaseQuickAdapter<AppraiseList, BaseViewHolder> initAdapter() {
		return new AppraiseListAdapter(R.layout.item_course_details_appraise_list, dataList);
	}

	@Override
	public String setUrl() {
		return API.lectureEvaluateList;
	}

	@Override
	public Map<String, String> setParams() {
		// Page size is fixed at 20; pageindex is the inherited page counter.
		Map<String, String> params = API.getParams("lectureId", id);
		params.put("pageNo", ""+pageindex);
		params.put("pageSize", ""+20);
		return params;
	}

	@Override
	public List<AppraiseList> filterResponse(String response) {
		AtyUtils.i("评论列表", response);
		List<AppraiseList> datas = null;
		// When filterJson rejects the response, null is returned instead of a list.
		if(API.filterJson(response)){
			// The fastjson array is turned back into text so that Gson, with a TypeToken that
			// keeps the generic element type, can build List<AppraiseList>.
			JSONArray array = JSON.parseObject(response).getJSONArray("data");
			if (gson == null) {
				gson = new Gson();
			}
			datas = gson.fromJson(array.toString(), new TypeToken<List<AppraiseList>>(){}.getType());
		}
		return datas;
	}
}
