/*
 * Two-pane help centre: one RecyclerView lists categories and the other lists the entries of the
 * selected category. The presenter's callback setHelpCenterData stores the categories, shows them
 * through adapter1 and shows the first category's entries through adapter2. A single onItemClick
 * handler serves both adapters: a category tap records the index in adapter1 and swaps adapter2's
 * data, and an entry tap opens WebContentActivity with that entry's title and contents. The index
 * kept by adapter1 links the two lists.
 */
package cn.melvirio.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.medicine.adapter.HelpCenterCateAdapter;
import cn.melvirio.medicine.adapter.HelpCenterListAdapter;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.HelpCenterCate;
import cn.melvirio.medicine.bean.HelpCenterList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.presenter.HelpCenterPresenter;
import cn.melvirio.medicine.view.HelpCenterView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;

public class HelpCenterActivity extends BaseActivity<HelpCenterPresenter> implements HelpCenterView, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView rv_cate;
    private HelpCenterCateAdapter adapter1;
    private RecyclerView rv_list;
    private HelpCenterListAdapter adapter2;
    /**
     * Backing data for both panes; entry taps are resolved through it using adapter1's current
     * index.
     */
    private List<HelpCenterCate> dataList;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("客户服务")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_help_center);
    }

    @Override
    public void initView() {
        super.initView();
        rv_cate = (RecyclerView) findViewById(R.id.rv_cate);
        rv_cate.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_cate.addItemDecoration(new ListItemDecoration(mActivity));

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_list.addItemDecoration(new ListItemDecoration(mActivity));
    }

    @Override
    public HelpCenterPresenter initPresenter() {
        return new HelpCenterPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        mPresenter.getHelpCenterData();
    }

    @Override
    public void setHelpCenterData(List<HelpCenterCate> datas) {
        dataList = datas;
        // With a null or empty result no adapter is set, so both lists stay empty and no item
        // click can arrive.
        if (dataList != null && dataList.size() > 0) {
            adapter1 = new HelpCenterCateAdapter(0, dataList);
            adapter1.setOnItemClickListener(this);
            rv_cate.setAdapter(adapter1);

            // The right pane starts with the first category's entries.
            adapter2 = new HelpCenterListAdapter(0, dataList.get(0).list);
            adapter2.setOnItemClickListener(this);
            rv_list.setAdapter(adapter2);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both adapters share this listener, so the source is told apart by reference.
        if (adapter == adapter1) {
            adapter1.setIndex(position);
            adapter2.setNewData(dataList.get(position).list);
        } else if (adapter == adapter2) {
            // position indexes the selected category's list, so the category comes from
            // adapter1.getIndex(); for example, with category 2 selected, a tap at position 0
            // reads dataList.get(2).list.get(0).
            HelpCenterList item = dataList.get(adapter1.getIndex()).list.get(position);
            // The web page is opened with type 7 and the entry's title and HTML contents as
            // extras.
            startActivity(new Intent(mActivity, WebContentActivity.class)
                    .putExtra("type", 7)
                    .putExtra("title", item.title)
                    .putExtra("dataContent", item.contents));
        }
    }
}
