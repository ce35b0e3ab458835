/*
 * Base list of Q&A posts that handles the parsing, item taps and per-item actions. Subclasses
 * supply the request through setUrl and setParams. Praise, reply and delete taps go through a
 * DiseaseQaPresenter after a fast-click and login check. Its success callbacks do not edit
 * dataList; they post a DiseaseQaEvent on the bus. updateDiseaseQaEvent then finds the post by id
 * in dataList and updates its counters or removes it, so every list receiving the event stays in
 * step. A login event triggers a full refresh.
 */
package cn.melvirio.medicine.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.activity.DiseaseQaDetailsActivity;
import cn.melvirio.medicine.adapter.DiseaseQaListAdapter;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.bean.DiseaseQaList;
import cn.melvirio.medicine.dialog.AddTalkReplyDialog;
import cn.melvirio.medicine.event.DiseaseQaEvent;
import cn.melvirio.medicine.event.LoginEvent;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.DiseaseQaPresenter;
import cn.melvirio.medicine.view.DiseaseQaView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

public class DiseaseQaListFragment extends BaseRecyclerFragment<DiseaseQaList> implements DiseaseQaView,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Created on the first parse and reused for later pages.
     */
    private Gson gson;

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        return new ListItemDecoration(mActivity);
    }


    @Override
    public BaseQuickAdapter<DiseaseQaList, BaseViewHolder> initAdapter() {
        // isUser is passed to the adapter so subclasses can change how the rows are shown by
        // overriding it.
        DiseaseQaListAdapter mAdapter = new DiseaseQaListAdapter(0, dataList, isUser());
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        return mAdapter;
    }

    protected boolean isUser() {
        return false;
    }

    @Override
    public String setUrl() {
        // The base list has no endpoint; subclasses such as CateDiseaseQaListFragment override
        // this and setParams.
        return null;
    }

    @Override
    public Map<String, String> setParams() {
        return null;
    }

    protected int getPageSize() {
        return 10;
    }

    @Override
    public List<DiseaseQaList> filterResponse(String response) {
        AtyUtils.i("问答列表数据", response);
        List<DiseaseQaList> datas = null;
        // Responses rejected by filterJson give null rather than an empty list.
        if (API.filterJson(response)) {
            JSONArray array = JSON.parseObject(response).getJSONArray("data");
            if (gson == null) {
                gson = new Gson();
            }
            // The TypeToken keeps the generic element type so Gson builds DiseaseQaList objects.
            datas = gson.fromJson(array.toString(), new TypeToken<List<DiseaseQaList>>() {
            }.getType());
        }
        return datas;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rapid repeat taps are dropped so the details screen is not opened twice.
        if (!FastClickUtil.isFastClick()) {
            DiseaseQaList item = dataList.get(position);
            startActivity(new Intent(mActivity, DiseaseQaDetailsActivity.class).putExtra("item", item));
        }
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        return new DiseaseQaPresenter();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View v, final int position) {
        if (!FastClickUtil.isFastClick()) {
            // The checks run in order: fast click, then login; a logged-out user is sent to login
            // for any child view.
            if (isLogin()) {
                final DiseaseQaList item = dataList.get(position);
                int viewId = v.getId();
                 // The cast relies on initPresenter returning a DiseaseQaPresenter.
                 if (viewId == R.id.tv_praise_count) {//点赞
                    ((DiseaseQaPresenter) mPresenter).addPraise(item);
                } else if (viewId == R.id.tv_talk_count) {//评论
                    int appType = API.getAppType(mActivity);
                    // Only when API.getAppType returns 1 or 4 does tapping the reply counter open
                    // the reply dialog; other values do nothing.
                    if (appType == 1 || appType == 4) {
                        new AddTalkReplyDialog(mActivity, new OnCallbackListener() {
                            @Override
                            public void onCallback(int type, Object... obj) {
                                // The dialog is expected to pass the typed reply text as its first
                                // callback argument.
                                String content = (String) obj[0];
                                ((DiseaseQaPresenter) mPresenter).addTalk(item, content);
                            }
                        }).showAddTalkDialog(position);
                    }
                } else if (viewId == R.id.tv_delete) {//删除
                    // Deletion runs only after the user confirms in the dialog.
                    new DefaultHintDialog(mActivity).showHintDialog2("确定删除该提问？",
                            new ConfirmHintDialogListener() {

                        @Override
                        public void clickConfirmButton() {
                            ((DiseaseQaPresenter) mPresenter).delDiseaseQa(item);
                        }
                    });
                }
            } else {
                toLoginActivity();
            }
        }
    }

    @Override
    public void addPraiseSuccess(DiseaseQaList item, boolean isPraise) {
        // Posts type 1 when the praise was added and 2 when it was removed, and
        // updateDiseaseQaEvent adjusts thumbCount and thumbFlag to match.
        BusProvider.getInstance().post(new DiseaseQaEvent(isPraise ? 1 : 2, item.id));
    }

    @Override
    public void addTalkSuccess(String id, DiseaseQaList item, String content) {
        // Only item.id travels in the event; subscribers add one to talkCount for the matching
        // post.
        BusProvider.getInstance().post(new DiseaseQaEvent(3, item.id));
    }

    @Override
    public void delDiseaseQaSuccess(DiseaseQaList item) {
        // Type 5 makes each subscribed list drop the post with this id.
        BusProvider.getInstance().post(new DiseaseQaEvent(5, item.id));
    }

    @Subscribe
    public void updateLoginEvent(LoginEvent event) {
        // A login change can alter per-user fields, so the whole list is requested again.
        refresh();
    }

    @Subscribe
    public void updateDiseaseQaEvent(DiseaseQaEvent event) {
        // Type 0 reloads everything; any other type changes one post in place.
        if (event.type == 0) {//刷新
            refresh();
        } else {
            // 根据帖子的id，找到那条帖子
            for (int i = 0; i < dataList.size(); i++) {
                // Stops at the first matching id and returns, so the removal for type 5 happens
                // once and never shifts an element past the loop.
                DiseaseQaList data = dataList.get(i);
                if (TextUtils.equals(data.id, event.id)) {
                    switch (event.type) {
                        case 1://点赞
                            data.thumbCount++;
                            data.thumbFlag = "1";
                            break;
                        case 2://取消点赞
                            data.thumbCount--;
                            data.thumbFlag = "0";
                            break;
                        case 3://评论
                            data.talkCount++;
                            break;
                        case 4://删除评论
                            data.talkCount--;
                            break;
                        case 5://删除
                            dataList.remove(i);
                            break;
                    }
                    // The full adapter is notified because a removal changes the list size.
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
