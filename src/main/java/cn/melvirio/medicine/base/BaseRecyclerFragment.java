/*
 * Runs a paged list. initFragment builds the views, initView wires the subclass's layout manager,
 * adapter and hooks, and initData sends each page request through PullToRefreshOkGoPresenter.
 * Answers come back to onSuccessResponse or onFailedResponse, which restart at page 1 if a refresh
 * was deferred, replace the list for page 1, or append for later pages. Three private flags carry
 * state between these calls: a later page in flight, a refresh waiting on it, and whether the
 * empty view is installed.
 */
package cn.melvirio.medicine.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.presenter.PullToRefreshOkGoPresenter;
import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.medicine.library.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Paged list screen. The root is built in code, top to bottom: topLayout, scrollLayout, fixedLayout,
 * the pull-to-refresh container (refreshLayout = refreshView) holding recyclerView, bottomLayout.
 * Subclasses give the request (setUrl/setParams, with pageindex as pageNo), parse a page
 * (filterResponse) and build the adapter on dataList. A page shorter than the "pageSize" param
 * (20 when not sent) ends paging.
 */
public abstract class BaseRecyclerFragment<T> extends BaseFragment<PullToRefreshPresenter>
        implements IPullToRefreshView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used when setParams gives no map, no "pageSize" key or an empty value.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * Page 1 replaces this list's contents and hands it to setNewData; later pages go through
     * adapter.addData instead.
     */
    protected List<T> dataList = new ArrayList<>();
    protected BaseQuickAdapter<T, BaseViewHolder> adapter;
    /** 1 = first page */
    protected int pageindex = 1;

    protected LinearLayout topLayout, scrollLayout, fixedLayout, bottomLayout;
    protected SwipeRefreshLayout refreshLayout;
    protected View refreshView;
    protected RecyclerView recyclerView;

    private int pageSize = DEFAULT_PAGE_SIZE;
    private boolean emptyViewSet;
    /**
     * True while a request for page 2 or later is in flight; runPendingRefresh clears it as soon
     * as any answer arrives.
     */
    private boolean loadingMore;
    /**
     * Set when a refresh is asked for during a load-more, so the page 1 request is not sent on top
     * of the running one.
     */
    private boolean refreshPending;

    public abstract RecyclerView.LayoutManager initLayoutManager();

    public abstract BaseQuickAdapter<T, BaseViewHolder> initAdapter();

    public abstract String setUrl();

    public abstract Map<String, String> setParams();

    public abstract List<T> filterResponse(String json);

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        topLayout = addLayout(root);
        scrollLayout = addLayout(root);
        fixedLayout = addLayout(root);
        refreshLayout = new SwipeRefreshLayout(mActivity);
        refreshView = refreshLayout;
        recyclerView = new RecyclerView(mActivity);
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the refresh container take all the height the wrap-content
        // strips leave.
        root.addView(refreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        bottomLayout = addLayout(root);
        return root;
    }

    private LinearLayout addLayout(LinearLayout root) {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        root.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public void initView(View view) {
        initTopView();
        View scrollView = initScrollView();
        if (scrollView != null) {
            scrollLayout.addView(scrollView);
        }
        View fixedView = initFixedView();
        if (fixedView != null) {
            fixedLayout.addView(fixedView);
        }
        initBottomView();

        recyclerView.setLayoutManager(initLayoutManager());
        // The adapter has to exist before initHeaderView and setAdapter use it; the response
        // callbacks use it with no null check.
        adapter = initAdapter();
        RecyclerView.ItemDecoration decoration = initItemDecoration();
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        initHeaderView(adapter);
        recyclerView.setAdapter(adapter);
        // In refresh mode no load-more listener is attached, so reaching the list end asks for no
        // further page.
        if (!setRefreshMode()) {
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // 加载下一页
                    pageindex++;
                    // pageindex is raised first, so initData asks for the next page and marks the
                    // request as a load-more.
                    initData();
                }
            }, recyclerView);
        }
        refreshLayout.setOnRefreshListener(this);
        setRefreshView();
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        return new PullToRefreshOkGoPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    /**
     * Requests page pageindex; an empty url makes no request.
     */
    @Override
    public void initData() {
        String url = setUrl();
        // With no url the spinner or load-more footer is still stopped, so neither keeps running.
        if (TextUtils.isEmpty(url)) {
            if (pageindex == 1) {
                stopRefresh();
            } else {
                stopLoadMore();
            }
            return;
        }
        Map<String, String> params = setParams();
        String size = params == null ? null : params.get("pageSize");
        // For example "10" gives a page size of 10, and a missing or empty value gives 20; a value
        // that is not a number makes parseInt throw NumberFormatException.
        pageSize = TextUtils.isEmpty(size) ? DEFAULT_PAGE_SIZE : Integer.parseInt(size);
        loadingMore = pageindex != 1;
        mPresenter.getDatas(url, params);
    }

    /**
     * Runs first in both response callbacks. It returns true when a refresh was deferred; the
     * answer just received is then dropped and page 1 is requested instead.
     */
    private boolean runPendingRefresh() {
        loadingMore = false;
        if (!refreshPending) {
            return false;
        }
        refreshPending = false;
        pageindex = 1;
        initData();
        return true;
    }

    @Override
    public void onSuccessResponse(String response) {
        // Example: the user pulls to refresh while page 3 loads; onRefresh only sets
        // refreshPending, then page 3's answer lands here, is ignored, and page 1 is fetched.
        if (runPendingRefresh()) {
            return;
        }
        List<T> datas = filterResponse(response);
        if (pageindex == 1) {
            stopRefresh();
            dataList.clear();
            if (datas != null) {
                dataList.addAll(datas);
            }
            adapter.setNewData(dataList);
            // onRefresh switched load-more off; it comes back on here unless the screen is in
            // refresh mode.
            adapter.setEnableLoadMore(!setRefreshMode());
        } else if (datas != null) {
            adapter.addData(datas);
        }
        showEmptyView();
        if (!setRefreshMode()) {
            // With a page size of 20, a page of 20 items leaves load-more open for the next page,
            // while 7 items or a null result ends paging.
            if (datas == null || datas.size() < pageSize) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void onFailedResponse(String msg) {
        if (runPendingRefresh()) {
            return;
        }
        if (pageindex == 1) {
            stopRefresh();
            adapter.setEnableLoadMore(!setRefreshMode());
        } else {
            // the same page is asked for again on retry
            pageindex--;
            adapter.loadMoreFail();
        }
        showEmptyView();
        if (!TextUtils.isEmpty(msg)) {
            AtyUtils.showShort(mActivity, msg, false);
        }
    }

    /**
     * Installed on the first answer, so the empty text does not show while page 1 is still
     * loading; the flag keeps setEmptyView from being called twice.
     */
    private void showEmptyView() {
        if (!emptyViewSet) {
            emptyViewSet = true;
            View emptyView = setEmptyView();
            if (emptyView != null) {
                adapter.setEmptyView(emptyView);
            }
        }
    }

    /**
     * Reloads from page 1, showing the refresh spinner.
     */
    public void refresh() {
        // The spinner is turned on here because calling onRefresh directly does not show it the
        // way a pull does.
        refreshLayout.setRefreshing(true);
        onRefresh(refreshLayout);
    }

    @Override
    public void onRefresh() {
        onRefresh(refreshLayout);
    }

    public void onRefresh(SwipeRefreshLayout refreshLayout) {
        // no next page is asked for while page 1 reloads
        adapter.setEnableLoadMore(false);
        // A load-more is in flight, so the refresh is only recorded; runPendingRefresh starts it
        // when that answer arrives.
        if (loadingMore) {
            refreshPending = true;
            return;
        }
        pageindex = 1;
        initData();
    }

    /**
     * Shown again (a main tab re-selected): reload from page 1 rather than re-append the current page.
     */
    @Override
    public void notifyData() {
        // Before the view is built, refreshLayout and adapter are still null, so nothing is
        // reloaded then.
        if (getView() != null) {
            onRefresh(refreshLayout);
        }
    }

    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    public void stopLoadMore() {
        adapter.loadMoreComplete();
    }

    /**
     * true = pull-to-refresh only, the list does not page (no load-more).
     */
    public boolean setRefreshMode() {
        // Read in initView and on every answer; true also skips the loadMoreEnd and
        // loadMoreComplete calls.
        return false;
    }

    /**
     * Styles the refresh container / list; subclasses change colours here.
     */
    public void setRefreshView() {
        refreshLayout.setColorSchemeResources(R.color.colorTheme);
    }

    public RecyclerView.ItemDecoration initItemDecoration() {
        return null;
    }

    public void initHeaderView(BaseQuickAdapter<T, BaseViewHolder> adapter) {
    }

    public void initTopView() {
    }

    public void initBottomView() {
    }

    /**
     * initView adds a non-null result into fixedLayout above the list; null leaves that strip
     * empty.
     */
    public View initFixedView() {
        return null;
    }

    public View initScrollView() {
        return null;
    }

    /**
     * Shown when the list is empty.
     */
    public View setEmptyView() {
        TextView textView = new TextView(mActivity);
        textView.setText("暂无数据");
        textView.setGravity(Gravity.CENTER);
        int padding = AtyUtils.dip2px(mActivity, 60);
        textView.setPadding(0, padding, 0, padding);
        textView.setTextColor(0xFF999999);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }
}
