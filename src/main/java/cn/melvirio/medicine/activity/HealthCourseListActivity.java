/*
 * Shows health courses split into category tabs, with a search box whose submitted query is
 * broadcast to the course pages. After the base class runs initView and initData, the presenter
 * fetches categories and calls back setHealthCourseCategory. That callback builds one
 * CateHealthCourseListFragment per category, after a leading entry with id "-1", and binds them to
 * the ViewPager and TabLayout. A submitted search is posted as a CourseSearchEvent on the shared
 * bus instead of being passed to fragments directly, and the last query is kept in the static key
 * field.
 */
package cn.melvirio.medicine.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.HealthCourseCategory;
import cn.melvirio.medicine.event.CourseSearchEvent;
import cn.melvirio.medicine.fragment.CateHealthCourseListFragment;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.presenter.HealthCourseCategoryPresenter;
import cn.melvirio.medicine.view.HealthCourseCategoryView;
import cn.melvirio.medicine.widget.ZmSearchView;

import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;

public class HealthCourseListActivity extends BaseActivity<HealthCourseCategoryPresenter> implements HealthCourseCategoryView, View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_search;
    private ZmSearchView mSearchView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> listFragment;
    private List<String> listTitle;

    /**
     * Last submitted search text; being public static, it can be read without a reference to this
     * activity, and it outlives any single instance.
     */
    public static String key;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_health_course_list);
    }

    @Override
    public void initView() {
        super.initView();
        // Reset each time the screen is built, so a query submitted on an earlier instance is not
        // carried into this one.
        key = "";
        AtyUtils.setPaddingTop(mActivity, findViewById(R.id.rl_top_bar));
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        mSearchView = (ZmSearchView) findViewById(R.id.mSearchView);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        iv_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);

        mSearchView.setOnQueryTextListener(new ZmSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A null query is normalised to "", so neither key nor the posted event ever
                // carries null.
                if (query == null) {
                    query = "";
                }
                key = query;
                // Subscribers receive flag 1 with the query; the keyboard is hidden only after the
                // event is posted.
                BusProvider.getInstance().post(new CourseSearchEvent(1, query));
                hideSoftKeyboard();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @Override
    public HealthCourseCategoryPresenter initPresenter() {
        return new HealthCourseCategoryPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        mPresenter.getHealthCourseCategory();
    }

    @Override
    public void setHealthCourseCategory(List<HealthCourseCategory> datas) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        listTitle = new ArrayList<>();
        listFragment = new ArrayList<>();
        // The "推荐" entry with id "-1" is inserted at index 0 of the passed list itself, so it is
        // always the first tab. For example, two server categories give three tabs, and a null
        // result still gives that single tab.
        datas.add(0, new HealthCourseCategory("-1", "推荐"));
        for (int i = 0; i < datas.size(); i++) {
            HealthCourseCategory data = datas.get(i);
            // Titles and fragments are appended in the same loop, so index i of each list refers
            // to the same category, as the pager adapter needs.
            listTitle.add(data.className);
            listFragment.add(CateHealthCourseListFragment.getInstance(data.id));
        }
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
        tabLayout.setupWithViewPager(viewPager);
        // Posting defers the indicator margins (12 and 12) until after setupWithViewPager's work
        // has gone through the view's message queue.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // 对 TabLayout 指示器设置外间距
                AtyUtils.setTabLayoutIndicator(tabLayout, 12, 12);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps inside FastClickUtil's interval are dropped before the view id is checked.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.iv_search) {
            mSearchView.showSearch();
        }
    }
}
