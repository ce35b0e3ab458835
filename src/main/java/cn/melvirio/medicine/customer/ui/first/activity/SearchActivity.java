/*
 * Lets the user type a search key or tap a hot-search tag, then opens SearchResultActivity with
 * the key and the current search type. The presenter loads a HotSearchList; setCHotSearch stores
 * it, and setHotSearchMsg picks the comma-separated word field for the current searchType and
 * rebuilds the tags. The type popup reports a new type and label through onCallback, which
 * relabels the CheckBox and rebuilds the tags from the stored list without another request.
 */
package cn.melvirio.medicine.customer.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.widget.flowlayout.FlowLayout;
import cn.melvirio.aframework.widget.flowlayout.TagAdapter;
import cn.melvirio.aframework.widget.flowlayout.TagFlowLayout;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.HotSearch;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.HotSearchList;
import cn.melvirio.medicine.customer.pop.SearchTypePop;
import cn.melvirio.medicine.customer.presenter.HotSearchListPresenter;
import cn.melvirio.medicine.customer.view.HotSearchListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity<HotSearchListPresenter> implements HotSearchListView, TextView.OnEditorActionListener, View.OnClickListener, OnCallbackListener, CompoundButton.OnCheckedChangeListener, PopupWindow.OnDismissListener {

    /**
     * Protected so a subclass can preset it; 0 counts as unset and initView turns it into 1.
     */
    protected int searchType;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_search);
    }

    protected TextView tv_search;
    protected TagFlowLayout tagLayout;
    protected CheckBox cb_search;
    protected EditText et_search;
    protected SearchTypePop popType;

    @Override
    public void initView() {
        super.initView();
        // This must run before tags are built, because 0 matches no word field in setHotSearchMsg.
        if (searchType == 0) {
            searchType = 1;
        }
        popType = new SearchTypePop(mActivity, this);
        // Dismissing the popup unchecks cb_search through onDismiss.
        popType.setOnDismissListener(this);
        AtyUtils.setPaddingTop(mActivity, findViewById(R.id.rl_top_bar));
        tv_search = (TextView) findViewById(R.id.tv_search);
        cb_search = (CheckBox) findViewById(R.id.cb_search);
        et_search = (EditText) findViewById(R.id.et_search);
        cb_search.setOnCheckedChangeListener(this);
        et_search.setOnEditorActionListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    public HotSearchListPresenter initPresenter() {
        return new HotSearchListPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // The hot-search layout is added in code and fills rl_fragment; tagLayout is assigned only
        // here, so setHotSearch does nothing before this.
        RelativeLayout rl_fragment = (RelativeLayout) findViewById(R.id.rl_fragment);
        View view = View.inflate(mActivity, R.layout.layout_hot_search, null);
        tagLayout = (TagFlowLayout) view.findViewById(R.id.tagLayout);
        rl_fragment.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The result comes back through setCHotSearch.
        mPresenter.getCHotSearch();
    }

    public void setHotSearch(List<HotSearch> datas) {
        if (tagLayout != null) {
            // Each tag starts a search with its own text, behind the same fast-click guard as the
            // search button.
            tagLayout.setAdapter(new TagAdapter<HotSearch>(mActivity, datas) {
                @Override
                public View getView(FlowLayout parent, int position, final HotSearch item) {
                    TextView tv = (TextView) View.inflate(context, R.layout.item_hot_search, null);
                    tv.setText(item.hotSearch);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (FastClickUtil.isFastClick()) return;
                            startSearch(item.hotSearch);
                        }
                    });
                    return tv;
                }
            });
        }
    }

    private HotSearchList hotSearchList;

    /**
     * A type change in onCallback before the list arrives only updates searchType, and the tags
     * are built later from it.
     */
    public void setHotSearchMsg() {
        // 热门搜索尚未加载
        if (hotSearchList == null) {
            return;
        }
        String hotSearch = "";
        // Mapping: 1 uses word3, 2 word1, 3 word2, 4 word4, 5 word5; any other value keeps the
        // empty string.
        switch (searchType) {
            case 1:
                hotSearch = hotSearchList.word3;
                break;
            case 2:
                hotSearch = hotSearchList.word1;
                break;
            case 3:
                hotSearch = hotSearchList.word2;
                break;
            case 4:
                hotSearch = hotSearchList.word4;
                break;
            case 5:
                hotSearch = hotSearchList.word5;
                break;
        }
        // For example "cold,fever" becomes the two tags "cold" and "fever".
        String[] hotSearchs = hotSearch.split(",");
        List<HotSearch> list = new ArrayList<HotSearch>();
        for (int i = 0; i < hotSearchs.length; i++) {
            list.add(new HotSearch(hotSearchs[i]));
        }
        setHotSearch(list);
    }

    @Override
    public void setCHotSearch(HotSearchList hotSearchList) {
        this.hotSearchList = hotSearchList;
        setHotSearchMsg();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.et_search && actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The IME search key goes through onClick, so it shares the button's path and its
            // fast-click guard; a too-quick press is still consumed here.
            onClick(tv_search);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.tv_search:
                String key = AtyUtils.getText(et_search);
                startSearch(key);
                break;
        }
    }

    protected void startSearch(String key) {
        // Null becomes an empty string. The extras carry the current searchType, a fixed type of 4
        // and the key.
        if (key == null) {
            key = "";
        }
        hideSoftKeyboard();
        startActivity(new Intent(mActivity, SearchResultActivity.class)
                .putExtra("searchType", searchType)
                .putExtra("type", 4)
                .putExtra("searchKey", key));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            popType.showAsDown(buttonView);
        }
    }

    @Override
    public void onDismiss() {
        // Unchecking lets the next tap fire onCheckedChanged with true and reopen the popup.
        cb_search.setChecked(false);
    }

    @Override
    public void onCallback(int type, Object... obj) {
        // The popup's code becomes the search type and obj[0] becomes the box label, then the tags
        // are rebuilt for the new type.
        searchType = type;
        cb_search.setText((String) obj[0]);
        setHotSearchMsg();
    }
}
