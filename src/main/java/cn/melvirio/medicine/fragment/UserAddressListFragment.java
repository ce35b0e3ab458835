/*
 * Shows the signed-in user's addresses with pull-to-refresh, fetching from API.userAddressList
 * with the user id and parsing each response into UserAddressList items. Child clicks in a row
 * handle four actions. Tapping the row returns the address to the caller in return mode. The
 * default and delete buttons go through UserAddressListPresenter. The edit button opens
 * AddUserAddressActivity for a result. A successful edit, default change or deletion reloads the
 * list, and a deletion also posts the removed address on the event bus.
 */
package cn.melvirio.medicine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.activity.AddUserAddressActivity;
import cn.melvirio.medicine.adapter.UserAddressListAdapter;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.bean.UserAddressList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.UserAddressListPresenter;
import cn.melvirio.medicine.view.UserAddressListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

public class UserAddressListFragment extends BaseRecyclerFragment<UserAddressList>
implements UserAddressListView, BaseQuickAdapter.OnItemChildClickListener {

	/**
	 * When true, tapping a row hands that address back to the calling activity and closes it.
	 */
	private boolean isReturn;

	/**
	 * Stores the flag under "isReturn" in the arguments, which initArguments reads back.
	 */
	public static UserAddressListFragment getInstance(boolean isReturn) {
		UserAddressListFragment fragment = new UserAddressListFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isReturn", isReturn);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initArguments(Bundle bundle) {
		isReturn = bundle.getBoolean("isReturn", false);
	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	@Override
	public void setRefreshView() {
		refreshView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorBgLighterGray));
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<UserAddressList, BaseViewHolder> initAdapter() {
		UserAddressListAdapter mAdapter = new UserAddressListAdapter(0, dataList);
		mAdapter.setOnItemChildClickListener(this);
		return mAdapter;
	}

	@Override
	public String setUrl() {
		// 用户的地址列表
		return API.userAddressList;
	}

	@Override
	public Map<String, String> setParams() {
		return API.getParams("userId", API.getUserId());
	}

	@Override
	public List<UserAddressList> filterResponse(String result) {
		AtyUtils.i("地址列表", result);
		List<UserAddressList> list = null;
		// The result stays null when API.filterJson rejects the response.
		if (API.filterJson(result)) {
			list = API.parseJson(result, UserAddressList.class);
		}
		return list;
	}

	@Override
	public PullToRefreshPresenter initPresenter() {
		return new UserAddressListPresenter(mActivity);
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		// Ignores taps FastClickUtil judges too quick, so one tap cannot trigger two presenter
		// calls.
		if (FastClickUtil.isFastClick()) {
			return;
		}
		UserAddressList obj = dataList.get(position);
		int id = view.getId();
		if (id == R.id.ll_address) {
			// Outside return mode, tapping the row itself does nothing.
			if (isReturn) {
				getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("address", obj));
				getActivity().finish();
			}
		} else if (id == R.id.tv_address_default) {
			// 设置默认地址
			((UserAddressListPresenter) mPresenter).setDefaultAddress(obj);
		} else if (id == R.id.tv_address_del) {
			// 删除地址
			((UserAddressListPresenter) mPresenter).delAddress(obj);
		} else if (id == R.id.tv_address_edit) {
			// 修改地址
			addUserAddress(obj);
		}
	}

	public void addUserAddress(UserAddressList obj) {
		// Request code 1 is the one onActivityResult checks before reloading.
		startActivityForResult(new Intent(mActivity, AddUserAddressActivity.class).putExtra("address", obj), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the editor returned RESULT_OK with a non-null intent.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			refresh();
		}
	}

	@Override
	public void setDefaultAddressSuccess(UserAddressList address) {
		refresh();
	}

	@Override
	public void delAddressSuccess(UserAddressList address) {
		// Sets edit_type to 1 on the deleted address before posting it through BusProvider, then
		// reloads the list.
		address.edit_type =1;
		BusProvider.getInstance().post(address);
		refresh();
	}

}
