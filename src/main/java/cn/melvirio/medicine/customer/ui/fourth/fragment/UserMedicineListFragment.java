/*
 * Shows the signed-in user's medication records as a paged list built on BaseRecyclerFragment,
 * which supplies dataList, pageindex, adapter and refresh(). Tapping the title-bar menu or a row
 * opens AddUserMedicineActivity with request code 1, and a row tap also passes the item as the
 * "data" extra; a RESULT_OK return reloads the list. A row's child views either show the record's
 * useInfo text in a dialog or delete the record after confirmation, calling the delete endpoint
 * and then dropping the row locally.
 */
package cn.melvirio.medicine.customer.ui.fourth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.adapter.UserMedicineListAdapter;
import cn.melvirio.medicine.customer.bean.UserMedicineList;
import cn.melvirio.medicine.customer.ui.fourth.activity.AddUserMedicineActivity;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class UserMedicineListFragment extends BaseRecyclerFragment<UserMedicineList> implements BaseQuickAdapter.OnItemChildClickListener {

    private DefaultTitlebar topView;

    @Override
    public void initTopView() {
        // Drops any title bar added by an earlier call, so repeated calls leave exactly one in
        // topLayout.
        if (topView != null) {
            topLayout.removeView(topView);
            topView = null;
        }
        topView = new DefaultTitlebar.Builder(mActivity)
                .setTitle("我的用药")
                .setBackImage(R.drawable.back_black)
                .setMenuImage(R.drawable.add_patient)
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View view) {
                        startActivityForResult(new Intent(mActivity, AddUserMedicineActivity.class), 1);
                    }
                })
                .create();
        AtyUtils.setPaddingTop(mActivity, topView);
        topLayout.addView(topView);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add and edit launches both use request code 1, so either one returning RESULT_OK
        // triggers a full reload; a cancelled return leaves the list as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            refresh();
        }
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
    public BaseQuickAdapter<UserMedicineList, BaseViewHolder> initAdapter() {
        UserMedicineListAdapter mAdapter = new UserMedicineListAdapter(0, dataList);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes dataList directly, the same list passed to the adapter's
                // constructor above.
                UserMedicineList item = dataList.get(position);
                startActivityForResult(new Intent(mActivity, AddUserMedicineActivity.class).putExtra("data", item), 1);
            }
        });
        return mAdapter;
    }

    @Override
    public String setUrl() {
        return API.listUseMedicineInfo;
    }

    @Override
    public Map<String, String> setParams() {
        // Paging values are sent as strings: on the second page, pageindex 2 gives pageNo "2",
        // with a fixed pageSize of "20".
        Map<String, String> params = API.getParams("bcUserId", API.getUserId());
        params.put("pageNo", "" + pageindex);// 当前页码
        params.put("pageSize", "20");// 每页显示多少条数据
        return params;
    }

    @Override
    public List<UserMedicineList> filterResponse(String response) {
        AtyUtils.i("我的用药", response);
        // A response that API.filterJson rejects yields null rather than an empty list.
        return API.filterJson(response) ? API.parseJson(response, UserMedicineList.class) : null;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View v, final int position) {
        // Taps that FastClickUtil.isFastClick() flags are dropped before any dialog opens.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // item and position are final so the dialog callback below can use the values from the
        // moment of the tap.
        final UserMedicineList item = dataList.get(position);
        switch (v.getId()) {
            case R.id.tv_delete:
                // 删除用药清单
                new DefaultHintDialog(mActivity).showHintDialog2("确定删除用药清单？", new ConfirmHintDialogListener() {
                    @Override
                    public void clickConfirmButton() {
                        delUserMedicineList(item.id, position);
                    }
                });
                break;
            case R.id.tv_remark:
                // 查看用药清单
                new DefaultHintDialog(mActivity).showHintDialog1("我知道了", "用药清单", item.useInfo, new ConfirmHintDialogListener() {
                    @Override
                    public void clickConfirmButton() {
                    }
                });
                break;
        }
    }

    private void delUserMedicineList(String id, final int position) {
        Map<String, String> params = API.getParams("bcUserId", API.getUserId());
        // Only this record's id goes in the "ids" parameter, alongside the user id.
        params.put("ids", id);
        ZmOkGo.request(API.delUseMedicineInfo, params).tag(getRequestTag()).execute(new OkGoSuccessListener(this,
                "删除用药清单", "正在删除用药清单...", 3, "删除用药清单失败，请稍后再试！") {
            @Override
            public void onSuccessResponse(String response) {
                // The row is removed by the position captured when delete was tapped, and only
                // after the server reports success; the list is not reloaded from the server.
                dataList.remove(position);
                adapter.setNewData(dataList);
            }
        });
    }
}
