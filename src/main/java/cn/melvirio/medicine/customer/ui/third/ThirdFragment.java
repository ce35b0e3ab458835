/*
 * Shows recommended medicines in a three-column grid loaded from API.listTuijianMedicine. A header
 * above the grid holds a banner, a shop list and a category list. On the first page, initData asks
 * ThirdPresenter for the banner, shop and category data, and the presenter answers through the
 * ThirdView callbacks setBannerList, setMedicineShopList and setThirdCategory. Those callbacks
 * write into header views created in initHeaderView, so the header must exist before they run. The
 * title bar and the header are each torn down and rebuilt when their init method runs again.
 */
package cn.melvirio.medicine.customer.ui.third;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseContainerActivity;
import cn.melvirio.medicine.bean.BannerList;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.adapter.MedicineShopListAdapter;
import cn.melvirio.medicine.customer.adapter.ThirdCategoryAdapter;
import cn.melvirio.medicine.customer.bean.MedicineGoodsList;
import cn.melvirio.medicine.customer.bean.MedicineShopList;
import cn.melvirio.medicine.customer.bean.ThirdCategory;
import cn.melvirio.medicine.customer.presenter.ThirdPresenter;
import cn.melvirio.medicine.customer.ui.first.activity.SearchActivity;
import cn.melvirio.medicine.customer.ui.third.fragment.MedicineGoodsListFragment;
import cn.melvirio.medicine.customer.ui.third.fragment.RecommendMedicineShopListFragment;
import cn.melvirio.medicine.customer.view.ThirdView;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.widget.BannerImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.GridItemDecoration3;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;
import java.util.Map;

public class ThirdFragment extends MedicineGoodsListFragment implements ThirdView {

    @Override
    public void setRefreshView() {
        // The grid decoration below uses the same colour, so the gaps between items blend into the
        // background.
        recyclerView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorBgLighterGray));
    }

    @Override
    public boolean setRefreshMode() {
        return false;
    }

    @Override
    protected int getPageSize() {
        return 3;
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        // Three columns, matching the grid item layout returned by initAdapterLayout.
        return new GridLayoutManager(mActivity, 3);
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        GridItemDecoration3 decor = new GridItemDecoration3(mActivity, adapter, true);
        // Gaps between cells are padding_big high and painted in the background colour.
        decor.setDecorationHeightRes(R.dimen.padding_big);
        decor.setDecorationColorRes(R.color.colorBgLighterGray);
        return decor;
    }

    @Override
    protected int initAdapterLayout() {
        return R.layout.item_medicine_goods_list_grid;
    }

    @Override
    public String setUrl() {
        return API.listTuijianMedicine;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams();
        // pageindex comes from the base list fragment and is sent as the page number.
        params.put("pageNo", "" + pageindex);
        params.put("pageSize", "20");
        return params;
    }

    private DefaultTitlebar topView;

    @Override
    public void initTopView() {
        // The old title bar is removed first so that repeated calls do not stack a second bar in
        // topLayout.
        if (topView != null) {
            topLayout.removeView(topView);
            topView = null;
        }
        topView = new DefaultTitlebar.Builder(mActivity).setTitle("闪电购药").setMenuImage(R.drawable.search_menu)
                .setLineHeight(0).setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View view) {
                        startActivity(new Intent(mActivity, SearchActivity.class));
                    }
                }).create();
        // AtyUtils.setPaddingTop adjusts the bar's top padding before it is added to topLayout.
        AtyUtils.setPaddingTop(mActivity, topView);
        topLayout.addView(topView);
    }

    private View headerView;

    @Override
    public void initHeaderView(BaseQuickAdapter<MedicineGoodsList, BaseViewHolder> adapter) {
        // An earlier header is removed before inflating a new one, so the adapter never holds two
        // headers.
        if (headerView != null) {
            adapter.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(mActivity, R.layout.fragment_third_header, null);
        headerView.findViewById(R.id.tv_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    // Opens RecommendMedicineShopListFragment inside BaseContainerActivity with
                    // the title "推荐药店".
                    BaseContainerActivity.startContainerActivity(ThirdFragment.this,
                            RecommendMedicineShopListFragment.class.getCanonicalName(), "推荐药店");
                }
            }
        });
        mBanner = (Banner) headerView.findViewById(R.id.mBanner);
        rv_shop = (RecyclerView) headerView.findViewById(R.id.rv_shop);
        rv_shop.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_cate1 = (RecyclerView) headerView.findViewById(R.id.rv_cate1);
        // A GridLayoutManager with one column lays out categories one per row.
        rv_cate1.setLayoutManager(new GridLayoutManager(mActivity, 1));
        // The header is attached only after the banner and both lists are bound to fields, so the
        // presenter callbacks find them set.
        adapter.addHeaderView(headerView);
    }

    private Banner mBanner;
    private RecyclerView rv_shop;
    private RecyclerView rv_cate1;

    @Override
    public PullToRefreshPresenter initPresenter() {
        return new ThirdPresenter();
    }

    @Override
    public void initData() {
        // Header data is requested only for the first page, so loading later pages does not fetch
        // the banner, shops or categories again.
        if (pageindex == 1) {
            ((ThirdPresenter) mPresenter).getBannerList();
            ((ThirdPresenter) mPresenter).getMedicineShopList();
            ((ThirdPresenter) mPresenter).getThirdCategory();
        }
        // The base class then loads the medicine grid itself.
        super.initData();
    }

    @Override
    public void setBannerList(List<BannerList> datas) {
        // Banner clicks are given a listener with an empty body, so tapping a slide does nothing.
        mBanner.setImages(datas).setImageLoader(new BannerImageLoader()).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        }).start();
    }

    @Override
    public void setMedicineShopList(List<MedicineShopList> datas) {
        // Each callback replaces the adapter with a new one built from the latest list, rather
        // than updating the old adapter.
        rv_shop.setAdapter(new MedicineShopListAdapter(0, datas));
    }

    @Override
    public void setThirdCategory(List<ThirdCategory> datas) {
        rv_cate1.setAdapter(new ThirdCategoryAdapter(0, datas));
    }
}
