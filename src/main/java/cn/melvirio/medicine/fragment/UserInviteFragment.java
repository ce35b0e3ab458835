/*
 * Lists the current user's invitation records page by page, supplying the layout manager, adapter,
 * endpoint, paging parameters and response parsing that BaseRecyclerFragment works with.
 */
package cn.melvirio.medicine.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.adapter.UserInviteAdapter;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.bean.UserInvite;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class UserInviteFragment extends BaseRecyclerFragment<UserInvite> {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<UserInvite, BaseViewHolder> initAdapter() {
		return new UserInviteAdapter(0, dataList);
	}

	@Override
	public String setUrl() {
		return API.userInviteList;
	}

	@Override
	public Map<String, String> setParams() {
		// The user id goes under the key id rather than userId; pageNo comes from the inherited
		// pageindex, and each page asks for 20 rows.
		Map<String, String> map = API.getParams("id", API.getUserId());
		map.put("pageNo", pageindex + "");
		map.put("pageSize", 20 + "");
		return map;
	}

	@Override
	public List<UserInvite> filterResponse(String result) {
		AtyUtils.i("邀请记录", result);
		// Returns null instead of a list when filterJson rejects the response.
		return API.filterJson(result) ? API.parseJson(result, UserInvite.class) : null;
	}

}
