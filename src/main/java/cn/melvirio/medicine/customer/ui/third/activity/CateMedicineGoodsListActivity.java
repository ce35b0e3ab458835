/*
 * Hosts a category's goods list fragment under a top bar with a search box, default and price
 * sort, a screening dialog and a cart badge. The bar's controls forward to the fragment's
 * refreshByKeywords, refreshByOrderBy and refreshByShifyh methods, so they only take effect after
 * initData has created the fragment. CartCountPresenter fetches the cart count on every resume and
 * on each CartEvent, and setCartCount draws the badge.
 */
package cn.melvirio.medicine.customer.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.base.BaseContainerActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.dialog.GoodsScreeningDialog;
import cn.melvirio.medicine.customer.presenter.CartCountPresenter;
import cn.melvirio.medicine.customer.ui.third.fragment.CateMedicineGoodsListFragment;
import cn.melvirio.medicine.customer.ui.third.fragment.CustomerShoppingCartFragment;
import cn.melvirio.medicine.customer.view.CartCountView;
import cn.melvirio.medicine.event.CartEvent;
import cn.melvirio.medicine.widget.SortView;

import com.squareup.otto.Subscribe;

/**
 * 分类产品列表
 */
public class CateMedicineGoodsListActivity extends BaseActivity<CartCountPresenter> implements CartCountView,
        View.OnClickListener, SortView.OnSortChangedListener {

    private String cateId;
    private String cateName;
    private EditText et_search;
    private TextView tv_search_count;
    private SortView sortViewPrice;

    private GoodsScreeningDialog dialogScreening;
    private CateMedicineGoodsListFragment fragment;
    private TextView tv_cart_count;

    @Override
    public void initIntent(Intent intent) {
        cateId = intent.getStringExtra("cateId");
        // finish() does not return from this method, so cateName is still read afterwards.
        if (TextUtils.isEmpty(cateId)) {
            finish();
        }
        cateName = intent.getStringExtra("cateName");
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_cate_medicine_goods_list);
    }

    @Override
    public void initView() {
        super.initView();
        AtyUtils.setPaddingTop(mActivity, findViewById(R.id.rl_top_bar));
        et_search = findViewById(R.id.et_search);
        tv_search_count = findViewById(R.id.tv_search_count);
        sortViewPrice = findViewById(R.id.sortViewPrice);
        tv_cart_count = findViewById(R.id.tv_cart_count);

        findViewById(R.id.tv_default).setOnClickListener(this);
        findViewById(R.id.tv_choose).setOnClickListener(this);
        findViewById(R.id.iv_cart).setOnClickListener(this);

        // Any editor action sends the current text as keywords; returning false leaves the default
        // action handling in place.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (fragment != null) {
                    fragment.refreshByKeywords(AtyUtils.getText(v));
                }
                return false;
            }
        });
        sortViewPrice.setOnSortChangedListener(this);
    }

    @Override
    public void initData() {
        fragment = CateMedicineGoodsListFragment.getInstance(cateId);
        // The fragment is created from cateId and placed in rl_fragment, so the field is set
        // before any control forwards to it.
        mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.tv_default:
                    // Default resets the price sort view to 0 and refreshes with an empty orderBy.
                    sortViewPrice.setSort(0);
                    if (fragment != null) {
                        fragment.refreshByOrderBy("");
                    }
                    break;
                case R.id.tv_choose:
                    // The dialog is built on first use and reused; its callback passes obj[0] as a
                    // String to refreshByShifyh.
                    if (dialogScreening == null) {
                        dialogScreening = new GoodsScreeningDialog(mActivity, new OnCallbackListener() {
                            @Override
                            public void onCallback(int type, Object... obj) {
                                if (fragment != null) {
                                    fragment.refreshByShifyh((String) obj[0]);
                                }
                            }
                        });
                    }
                    dialogScreening.showDialog();
                    break;
                case R.id.iv_cart:
                    // The cart needs a login; it opens with isBack set to true.
                    if (isLogin()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isBack", true);
                        BaseContainerActivity.startContainerActivity(mActivity, CustomerShoppingCartFragment.class.getCanonicalName(), bundle);
                    } else {
                        toLoginActivity();
                    }
                    break;
            }
        }
    }

    @Override
    public void onSortChanged(SortView view, int sort) {
        if (view.getId() == R.id.sortViewPrice) {
            // Sort value 2 maps to "1", and any other value maps to "2".
            String s = sort == 2 ? "1" : "2";
            if (fragment != null) {
                fragment.refreshByOrderBy(s);
            }
        }
    }

    @Override
    public CartCountPresenter initPresenter() {
        return new CartCountPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume keeps the badge current after returning from the cart or
        // another screen.
        mPresenter.getCartCount();
    }

    @Override
    public void setCartCount(int count) {
        if (tv_cart_count != null) {
            tv_cart_count.setText(null);
            tv_cart_count.setBackgroundResource(R.drawable.white_dot1);
            tv_cart_count.setVisibility(View.INVISIBLE);
            if (count > 0) {
                String unreadMsg = String.valueOf(count);
                if (count > 9) {
                    tv_cart_count.setBackgroundResource(R.drawable.white_dot2);
                    if (count > 99) {
                        unreadMsg = "99+";
                    }
                }
                tv_cart_count.setText(unreadMsg);
                tv_cart_count.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe
    public void updateCartEvent(CartEvent event) {
        // Any cart change refetches the count rather than adjusting it locally.
        mPresenter.getCartCount();
    }
}
