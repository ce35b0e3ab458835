/*
 * Paged list of messages of a single type: 1 for message reminders, 2 for system announcements and
 * 3 for notices. The type chooses the endpoint, the request parameters and the adapter's
 * rendering. A tap on a notice only opens its page in WebContentActivity. A tap on a system
 * announcement opens its page and also marks it read. A tap on a reminder only marks it read. A
 * successful mark-read request sets readFlag on the item and redraws that row.
 */
package cn.melvirio.medicine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.activity.WebContentActivity;
import cn.melvirio.medicine.adapter.UserMessageListAdapter;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.bean.UserMessageList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class UserMessageListFragment extends BaseRecyclerFragment<UserMessageList>
        implements BaseQuickAdapter.OnItemClickListener {

    private int type; // 1消息提醒 2系统公告 3通知公告
    private String shopId;

    public static UserMessageListFragment getInstance(int type) {
        UserMessageListFragment fragment = new UserMessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle bundle) {
        // Without a type argument the list shows message reminders. getInstance stores no shopId,
        // so on that path shopId is an empty string.
        type = bundle.getInt("type", 1);
        shopId = bundle.getString("shopId", "");
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public void setRefreshView() {
        super.setRefreshView();
        // Turns off the overscroll effect and gives the list a light gray background after the
        // base setup.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setBackgroundColor(ContextCompat.
                getColor(mActivity, R.color.colorBgLighterGray));
    }

    @Override
    public BaseQuickAdapter<UserMessageList, BaseViewHolder> initAdapter() {
        UserMessageListAdapter mAdapter = new UserMessageListAdapter(0, dataList, type);
        mAdapter.setOnItemClickListener(this);
        return mAdapter;
    }

    @Override
    public String setUrl() {
        return type == 3 ? API.officeNoticeList
                : API.userMsgList;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> map;
        if (type == 3) {
            // Notices are queried by jigid using shopId, with no user id.
            map = API.getParams("jigid", shopId);
        } else {
            map = API.getParams("userId", API.getUserId());
            // The server type is one less than the local type, so reminders send 0 and
            // announcements send 1, the same codes that are used when marking a message read.
            map.put("type", (type - 1) + "");
        }
        map.put("pageNo", pageindex + "");
        map.put("pageSize", 20 + "");
        return map;
    }

    @Override
    public List<UserMessageList> filterResponse(String result) {
        return API.filterJson(result) ? API.parseJson(result, UserMessageList.class) : null;
    }

    @Override
    public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
        if (!FastClickUtil.isFastClick()) {
            // position indexes dataList directly, so it must match the adapter's current data.
            final UserMessageList item = dataList.get(position);
            if (type == 3) {// 通知公告
                startActivity(new Intent(mActivity, WebContentActivity.class)
                        .putExtra("type", 11).putExtra("id", item.noticeInfo));
            } else {
                if (type == 2) {// 系统公告
                    startActivity(new Intent(mActivity, WebContentActivity.class)
                            .putExtra("type", 11).putExtra("id", item.msgInfo));
                }

                Map<String, String> map = API.getParams("id", item.id);
                // Local type 2 maps to "1" and every other type reaching here (type 1) maps to
                // "0".
                map.put("type", type == 2 ? "1" : "0"); // 0消息提醒 1系统公告
                // The request carries getRequestTag so it is grouped with this fragment's other
                // requests.
                ZmOkGo.request(API.updateRead, map)
                        .tag(getRequestTag())
                        .execute(new OkGoSuccessListener(this, "消息已读") {
                            @Override
                            public void onSuccessResponse(String result) {
                                // On success the item is flagged read locally, and only the row at
                                // the clicked position is redrawn instead of reloading the page.
                                item.readFlag = "1";
                                adapter.notifyItemChanged(position);
                            }
                        });
            }
        }
    }

}
