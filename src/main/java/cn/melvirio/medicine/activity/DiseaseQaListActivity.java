/*
 * Shows disease Q&A entries as tabs over a ViewPager, with one page per category. BaseActivity
 * drives the lifecycle: initView binds the tab and pager views, the presenter is created and
 * attached, and initData asks it for categories. The presenter answers through
 * setDiseaseQaCategory, which builds the pages and links the tabs, so the views must already be
 * bound by then.
 */
package cn.melvirio.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.DiseaseQaCategory;
import cn.melvirio.medicine.fragment.CateDiseaseQaListFragment;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.DiseaseQaCategoryPresenter;
import cn.melvirio.medicine.view.DiseaseQaCategoryView;

import java.util.ArrayList;
import java.util.List;

/**
 * 疾病问答列表
 */
public class DiseaseQaListActivity extends BaseActivity<DiseaseQaCategoryPresenter> implements DiseaseQaCategoryView {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Parallel lists: the title at index i labels the fragment at index i, and both are rebuilt on
     * each category callback.
     */
    private List<String> listTitle;
    private List<Fragment> listFragment;

    @Override
    public BaseTitlebar initTitlebar() {
        DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this)
                .setTitle("疾病问答").setBackImage(R.drawable.back_black);
        // The question menu is added only when API.getAppType returns 2; any other value gives a
        // bar with just the title and the back image.
        if (API.getAppType(this) == 2) {
            builder.setMenuText("提问").setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                @Override
                public void onClickMenu(View view) {
                    // Asking a question requires a login; without one the user goes to the login
                    // screen instead of the question form.
                    if (isLogin()) {
                        startActivity(new Intent(mActivity, AddDiseaseQaActivity.class));
                    } else {
                        toLoginActivity();
                    }
                }
            });
        }
        return builder.create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_disease_qa_list);
    }

    @Override
    public void initView() {
        super.initView();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public DiseaseQaCategoryPresenter initPresenter() {
        return new DiseaseQaCategoryPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        mPresenter.getDiseaseQaCategory();
    }

    @Override
    public void setDiseaseQaCategory(List<DiseaseQaCategory> datas) {
        // A null result still gives a working pager that holds only the recommended tab.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        listTitle = new ArrayList<>();
        listFragment = new ArrayList<>();
        // A synthetic category with id "-1" is inserted at index 0, so the recommended tab always
        // comes first; three categories from the server give four pages.
        datas.add(0, new DiseaseQaCategory("-1", "推荐"));
        for (int i = 0; i < datas.size(); i++) {
            DiseaseQaCategory data = datas.get(i);
            listTitle.add(data.name);
            listFragment.add(CateDiseaseQaListFragment.getInstance(data.id));
        }
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
        // Must follow setAdapter, because the tabs are created from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        // Deferred with post so it runs after the current UI pass, once the newly created tabs are
        // in the view tree.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                AtyUtils.setTabLayoutIndicator(tabLayout, 12, 12);
            }
        });
    }

}
