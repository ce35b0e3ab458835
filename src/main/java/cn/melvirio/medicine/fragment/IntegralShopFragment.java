/*
 * Shows points-shop goods in a two-column grid below a banner and a scrollable row of category
 * tabs. On the first page, initView fetches the categories and the banner. The categories become
 * tabs in list order, so a tab's position indexes shopCategories. Selecting a tab stores that
 * category's id and refreshes. setUrl and setParams then read the id to request that category's
 * goods, page by page.
 */
package cn.melvirio.medicine.fragment;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.adapter.IntegralShopAdapter;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.bean.ShopCategory;
import cn.melvirio.medicine.bean.ShopCategoryList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.widget.BannerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class IntegralShopFragment extends BaseRecyclerFragment<ShopCategoryList> implements TabLayout.OnTabSelectedListener {

    private BannerView scrollView;// 头部轮播图
    private TabLayout tabLayout;// 分类标题布局
    private View fixedView;
    private List<ShopCategory> shopCategories;
    /**
     * Stays empty until a tab is selected; setUrl checks it before choosing an endpoint.
     */
    private String categoryId = "";//积分商城分类id

    /**
     * The id is stored before the refresh so that the reload's setUrl and setParams already see
     * the new category.
     */
    private void integralCategoryId(String id) {
        this.categoryId = id;
        onRefresh(refreshLayout);
    }


    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        //网格布局
        return new GridLayoutManager(mActivity, 2);
    }

    @Override
    public BaseQuickAdapter<ShopCategoryList, BaseViewHolder> initAdapter() {
        return new IntegralShopAdapter(0, dataList);
    }


    @Override
    public String setUrl() {
        // While no category is chosen, an empty string is given instead of the goods endpoint.
        return TextUtils.isEmpty(categoryId) ? "" : API.pointGoodsList;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams();
        params.put("classType", API.getClassType());
        // For example, selecting a tab whose category id is "7" sends id "7" with pageNo from
        // pageindex and a page size of 20.
        params.put("id", categoryId);
        params.put("pageNo", pageindex + "");
        params.put("pageSize", "20");
        return params;
    }

    @Override
    public List<ShopCategoryList> filterResponse(String json) {
        AtyUtils.i("积分商城分类列表", json);
        if (API.filterJson(json)) {
            return API.parseJson(json, ShopCategoryList.class);
        }
        return null;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        //获取商城分类和头部轮播图
        if (pageindex == 1) {
            getTabLayoutData();
            scrollView.getBannerList(5);
        }


    }

    /**
     * 重写初始化滚动视图
     */
    @Override
    public View initScrollView() {
        // A banner left from an earlier call is removed from scrollLayout first, so repeated calls
        // do not stack banners.
        if (scrollView != null) {
            scrollLayout.removeView(scrollView);
            scrollView = null;
        }
        scrollView = new BannerView(mActivity);
        // 375 by 125 keeps the banner three times as wide as it is tall.
        scrollView.setBannerRatio(375, 125);
        scrollView.setMarginValue(0, 0, 0, 0);
        scrollView.setBannerLayoutRes(R.layout.item_banner1);
        return scrollView;
    }

    /**
     * 初始化滚动视图头部的固定标题，即Tab标题
     */
    @Override
    public View initFixedView() {
        // As with the banner, an earlier tab header is removed from fixedLayout before a new one
        // is inflated.
        if (fixedView != null) {
            fixedLayout.removeView(fixedView);
            fixedView = null;
        }
        fixedView = View.inflate(mActivity, R.layout.fragment_integral_shop_fixed, null);
        tabLayout = (TabLayout) fixedView.findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The fragment itself receives tab events, which drive category changes.
        tabLayout.addOnTabSelectedListener(this);
        return fixedView;
    }


    /**
     * 获取商城分类
     */
    private void getTabLayoutData() {
        Map<String, String> params = API.getParams();
        params.put("classType", API.getClassType());
        // The request carries getRequestTag(), and an empty or null category list leaves the tabs
        // untouched.
        ZmOkGo.request(API.pointShopCategeryList, params)
                .tag(getRequestTag())
                .execute(new OkGoDatasListener<ShopCategory>(this, "商城分类类别", ShopCategory.class) {

                    @Override
                    public void onDatasResponse(List<ShopCategory> datas) {
                        if (datas != null && datas.size() > 0) {
                            setCategoryData(datas);
                        }
                    }
                });
    }

    /**
     * 设置分类标题数据
     */
    private void setCategoryData(List<ShopCategory> datas) {
        // This must be set before the loop: TabLayout selects the first tab added to an empty
        // layout, and that fires onTabSelected, which reads shopCategories.
        shopCategories = datas;//所有的分类类型
        for (int i = 0; i < datas.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
            // Tab i gets the name of category i, keeping tab positions and list indices aligned.
            tabLayout.getTabAt(i).setText(datas.get(i).categoryName);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        //参数就是对应的下标
        String id = shopCategories.get(tab.getPosition()).id;
        integralCategoryId(id);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Tapping the already-selected tab does nothing, so it does not reload that category.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
