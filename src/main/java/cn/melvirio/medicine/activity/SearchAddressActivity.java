/*
 * Each search key starts a fresh query at page 0. Results arrive asynchronously in onGetPoiResult,
 * which filters them into poiList, the list the adapter shows. Scrolling to the end asks loadMore
 * for the next page. isMore lets only one page request run at a time: it is set when a page brings
 * results and cleared when the next page is requested. The PoiSearch instance is created on the
 * first search, reused for every page and released in onDestroy.
 */
package cn.melvirio.medicine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.EditTextDeleteWatcher;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.adapter.SearchAddressAdapter;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.utils.BMapUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyword search for places in MyApplication.city, paged. Tapping a result returns name, address,
 * lat, lng, province, city and area with RESULT_OK.
 */
public class SearchAddressActivity extends BaseActivity implements
        TextView.OnEditorActionListener, View.OnClickListener, OnGetPoiSearchResultListener {

    private RelativeLayout rl_top_bar;
    private TextView tv_cancel;
    private EditText et_search;
    private ImageView iv_clear_text;
    private RecyclerView rv_address;

    /**
     * The same list is handed to the adapter; results are appended here and pushed again with
     * setNewData.
     */
    private List<PoiInfo> poiList;
    private SearchAddressAdapter adapter;

    private PoiSearch mPoiSearch;
    /**
     * Zero-based page of the current key; refresh resets it and loadMore raises it.
     */
    private int mPageNum;
    /**
     * True only after a page returned results and before the next page has been requested.
     */
    private boolean isMore;
    /**
     * Last submitted search text; it is null until the first search, so initData does nothing
     * before then.
     */
    private String key;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_search_address);
    }

    @Override
    public void initView() {
        super.initView();
        rl_top_bar = (RelativeLayout) findViewById(R.id.rl_top_bar);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_clear_text = (ImageView) findViewById(R.id.iv_clear_text);
        rv_address = (RecyclerView) findViewById(R.id.rv_address);
        rv_address.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_address.addItemDecoration(new ListItemDecoration(mActivity));
        poiList = new ArrayList<>();
        adapter = new SearchAddressAdapter(0, poiList);
        rv_address.setAdapter(adapter);
        AtyUtils.setPaddingTop(mActivity, rl_top_bar);

        et_search.setOnEditorActionListener(this);
        et_search.addTextChangedListener(new EditTextDeleteWatcher(et_search, iv_clear_text));

        tv_cancel.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Drops taps that follow too soon, so only one result is returned.
                if (!FastClickUtil.isFastClick()) {
                    PoiInfo poi = poiList.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("name", poi.name);
                    intent.putExtra("address", poi.address);
                    // getLocation() is not null here because results without a location are never
                    // added to poiList.
                    intent.putExtra("lat", poi.getLocation().latitude);
                    intent.putExtra("lng", poi.getLocation().longitude);
                    intent.putExtra("province", poi.province);
                    intent.putExtra("city", poi.city);
                    intent.putExtra("area", poi.area);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, rv_address);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.et_search) {
            // Only the keyboard's search action triggers a query, and returning true consumes it;
            // other actions return false as unhandled.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                key = AtyUtils.getText(et_search);
                refresh();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.tv_cancel) {
            back(v);
        }
    }

    @Override
    public void initData() {
        // Searches MyApplication.city with the current key and page; with an empty key it returns
        // without searching.
        if (!TextUtils.isEmpty(key)) {
            if (mPoiSearch == null) {
                mPoiSearch = PoiSearch.newInstance();
                mPoiSearch.setOnGetPoiSearchResultListener(this);
            }
            BMapUtils.searchInCity(mPoiSearch, MyApplication.city, key, mPageNum);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the search object before the activity goes away and clears the reference.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
            mPoiSearch = null;
        }
        super.onDestroy();
    }

    private void refresh() {
        if (!TextUtils.isEmpty(key)) {
            hideSoftKeyboard();
            // Resets to page 0 and empties the visible list before searching, so old results
            // disappear while the new query runs.
            mPageNum = 0;
            poiList.clear();
            adapter.setNewData(poiList);
            initData();
        }
    }

    private void loadMore() {
        if (!TextUtils.isEmpty(key)) {
            // Example: page 0 brought results, so isMore is true; reaching the end clears it and
            // requests page 1. If page 1 brings nothing, isMore stays false and the next load-more
            // request ends the list.
            if (isMore) {
                isMore = false;
                mPageNum++;
                initData();
            } else {
                adapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A failed search, or one with no results, ends load-more, and the list keeps what it
        // already holds.
        if (result != null
                && result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> datas = result.getAllPoi();
            if (datas != null && datas.size() > 0) {
                isMore = true;
                // Page 0 replaces any earlier results; later pages append.
                if (mPageNum == 0) {
                    poiList.clear();
                }
                for (int i = 0; i < datas.size(); i++) {
                    PoiInfo poi = datas.get(i);
                    // Skips results with no location, name or address, since a tap reads all three
                    // into the returned intent.
                    if (poi.getLocation() == null
                            || TextUtils.isEmpty(poi.name)
                            || TextUtils.isEmpty(poi.address)) {
                        continue;
                    }
                    poiList.add(poi);
                }
                // Marks this page as loaded, then refreshes the adapter with the grown list.
                adapter.loadMoreComplete();
                adapter.setNewData(poiList);
            } else {
                adapter.loadMoreEnd();
            }
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult result) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {

    }
}
