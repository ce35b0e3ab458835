/*
 * Pages through the replies to one question and lets a logged-in user delete a reply after
 * confirming. The question id read from the arguments is sent as wendaId with each request.
 * Deletion goes through DiseaseQaTalkPresenter. On success the reply is dropped locally and a
 * DiseaseQaEvent of type 4 is posted, so Q&A lists can lower the question's reply count.
 */
package cn.melvirio.medicine.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.adapter.DiseaseQaTalkListAdapter;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.bean.DiseaseQaTalkList;
import cn.melvirio.medicine.event.DiseaseQaEvent;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.DiseaseQaTalkPresenter;
import cn.melvirio.medicine.view.DiseaseQaTalkView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

// 跟问答列表不同的评论列表
public class DiseaseQaTalkListFragment extends BaseRecyclerFragment<DiseaseQaTalkList> implements DiseaseQaTalkView,
        BaseQuickAdapter.OnItemChildClickListener {

    /**
     * The question id; protected so DiseaseQaDetailsFragment can rely on the same value.
     */
    protected String id;


    @Override
    public void initArguments(Bundle arguments) {
        // Defaults to "" when the argument is missing.
        id = arguments.getString("id", "");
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
    public BaseQuickAdapter<DiseaseQaTalkList, BaseViewHolder> initAdapter() {
        // Only child-view taps are handled; row taps have no listener.
        DiseaseQaTalkListAdapter mAdapter = new DiseaseQaTalkListAdapter(0, dataList);
        mAdapter.setOnItemChildClickListener(this);
        return mAdapter;
    }

    @Override
    public String setUrl() {
        return API.wendaReplyList;
    }

    @Override
    public Map<String, String> setParams() {
        // Page size is fixed at 20; pageindex is the inherited page counter.
        Map<String, String> params = API.getParams("wendaId", id);
        params.put("pageNo", "" + pageindex);
        params.put("pageSize", "" + 20);
        return params;
    }

    /**
     * 该方法为json解析
     */
    @Override
    public List<DiseaseQaTalkList> filterResponse(String response) {
        AtyUtils.i("评论列表", response);
        List<DiseaseQaTalkList> datas = null;
        if (API.filterJson(response)) {
            // Parsing is left to API.parseJson; a rejected response returns null.
            datas = API.parseJson(response, DiseaseQaTalkList.class);
        }
        return datas;
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        // onItemChildClick casts mPresenter to this type, so an override here must keep returning
        // a DiseaseQaTalkPresenter.
        return new DiseaseQaTalkPresenter();
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
        // Taps are dropped when too fast; a logged-out user is sent to login instead.
        if (!FastClickUtil.isFastClick()) {
            if (isLogin()) {
                final DiseaseQaTalkList item = dataList.get(position);
                int viewId = v.getId();
                // 删除评论
                if (viewId == R.id.tv_talk_del) {
                    // The reply is deleted only after confirmation, passing the question id along
                    // with the reply.
                    new DefaultHintDialog(mActivity).showHintDialog2("确定删除该条评论？",
                            new ConfirmHintDialogListener() {

                        @Override
                        public void clickConfirmButton() {
                            ((DiseaseQaTalkPresenter) mPresenter).delTalk(id, item);
                        }
                    });
                }
            } else {
                toLoginActivity();
            }
        }
    }

    @Override
    public void delTalkSuccess(String id, DiseaseQaTalkList item) {
        // Removal is by object through equals, not by position, so the right reply is dropped even
        // if the list changed while the request ran.
        dataList.remove(item);
        adapter.notifyDataSetChanged();
        // Type 4 carries the question id and the reply id; DiseaseQaListFragment lowers talkCount
        // for the post whose id matches event.id.
        BusProvider.getInstance().post(new DiseaseQaEvent(4, id, item.id));
    }
}
