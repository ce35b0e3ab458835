/*
 * Shows one shop's page for the shop id passed in the intent. Shop details and goods categories
 * are requested from the presenter, and the view callbacks named after those requests fill the
 * header, star row, coupon strip, hot-search chips and category list. The goods themselves live in
 * a fragment that is refreshed by category or by search key. The cart is reloaded on every resume
 * and after cart-related bus events, and it drives the price bar, the cart dialog and order
 * creation. Follow state is sent as a CollectEvent on the Otto bus and read back by this same
 * class. initIntent must set id before initView, because the fragment is built with it.
 */
package cn.melvirio.medicine.customer.ui.third.activity;

import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.HotSearch;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.adapter.MedicineActListAdapter;
import cn.melvirio.medicine.customer.adapter.ShopGoodsCateAdapter;
import cn.melvirio.medicine.customer.bean.MedicineShopCart;
import cn.melvirio.medicine.customer.bean.MedicineShopDetails;
import cn.melvirio.medicine.customer.bean.ShopGoodsCate;
import cn.melvirio.medicine.customer.dialog.MedicineShopCartDialog;
import cn.melvirio.medicine.customer.event.CollectEvent;
import cn.melvirio.medicine.customer.presenter.MedicineShopDetailsPresenter;
import cn.melvirio.medicine.customer.ui.third.fragment.MedicineShopDetailsFragment;
import cn.melvirio.medicine.customer.view.MedicineShopDetailsView;
import cn.melvirio.medicine.dialog.CouponListDialog;
import cn.melvirio.medicine.event.CartEvent;
import cn.melvirio.medicine.event.LoginEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;

@Route(path = "/customer/activity/shop")
public class MedicineShopDetailsActivity extends BaseActivity<MedicineShopDetailsPresenter> implements MedicineShopDetailsView, TextView.OnEditorActionListener, View.OnClickListener {

    /**
     * Set once in initIntent and passed to every presenter request and to the fragment; an empty
     * value finishes the screen.
     */
    private String id;    // 商家id
    private ImageView iv_image;
    private TextView tv_name;
    private TextView tv_collect;
    private ImageView iv_star1;
    private ImageView iv_star2;
    private ImageView iv_star3;
    private ImageView iv_star4;
    private ImageView iv_star5;
    private TextView tv_star;
    private TextView tv_business_time;
    private RecyclerView rv_act;
    private TextView tv_act_more;
    private TextView tv_tip;
    /**
     * 分类
     */
    private RecyclerView rv_cate;
    /**
     * 商品
     */
    private MedicineShopDetailsFragment fragment;
    /**
     * Created only when the category response is non-empty, so it stays null for a shop with no
     * categories.
     */
    private ShopGoodsCateAdapter adapter;
    /**
     * Never null after the first category response; the adapter and its click handler share this
     * exact list, so selection flags set here are what the rows draw.
     */
    private List<ShopGoodsCate> datasCate;
    /**
     * 购物车
     */
    private ImageView iv_shop_cart;
    private TextView tv_cart_count;
    private TextView tv_empty;
    private LinearLayout ll_price;
    private TextView tv_price;
    private TextView tv_add_order;
    private EditText et_search;
    private RecyclerView rv_hot_search;
    /**
     * Last cart response, replaced with an empty list when null; read by the price sum, the cart
     * badge, the cart dialog and addOrder.
     */
    private List<MedicineShopCart> datasCart;

    /**
     * 优惠券
     */
    private CouponListDialog dialogCoupon;
    /**
     * 详情
     */
    private MedicineShopDetails dataBean;
    /**
     * 购物车
     */
    private MedicineShopCartDialog dialogCart;


    @Override
    public void initIntent(Intent intent) {
        // finish() only marks the activity to close and does not stop the following lifecycle
        // calls in this pass.
        id = intent.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_medicine_shop_details);
    }

    @Override
    public void initView() {
        super.initView();
        // Pads the top bar by the status-bar height.
        AtyUtils.setPaddingTop(mActivity, findViewById(R.id.ll_top_bar));
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(this);
        rv_hot_search = (RecyclerView) findViewById(R.id.rv_hot_search);
        rv_hot_search.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        iv_star1 = (ImageView) findViewById(R.id.iv_star1);
        iv_star2 = (ImageView) findViewById(R.id.iv_star2);
        iv_star3 = (ImageView) findViewById(R.id.iv_star3);
        iv_star4 = (ImageView) findViewById(R.id.iv_star4);
        iv_star5 = (ImageView) findViewById(R.id.iv_star5);
        tv_star = (TextView) findViewById(R.id.tv_star);
        tv_business_time = (TextView) findViewById(R.id.tv_business_time);
        rv_act = (RecyclerView) findViewById(R.id.rv_act);
        rv_act.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        tv_act_more = (TextView) findViewById(R.id.tv_act_more);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        rv_cate = (RecyclerView) findViewById(R.id.rv_cate);
        rv_cate.setLayoutManager(new LinearLayoutManager(mActivity));
        iv_shop_cart = (ImageView) findViewById(R.id.iv_shop_cart);
        tv_cart_count = (TextView) findViewById(R.id.tv_cart_count);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_add_order = (TextView) findViewById(R.id.tv_add_order);

        // The fragment is created here with the shop id, which is why initIntent has to run first;
        // setShopGoodsCate and startSearch later steer it through refreshByCate and refreshByKey.
        fragment = MedicineShopDetailsFragment.getInstance(id, "-2");
        mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commit();

        tv_act_more.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        iv_shop_cart.setOnClickListener(this);
        tv_add_order.setOnClickListener(this);
    }

    @Override
    public MedicineShopDetailsPresenter initPresenter() {
        return new MedicineShopDetailsPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // The false flag asks for the full page rather than a coupon-only reload; the result
        // arrives in setMedicineShopDetails.
        mPresenter.getMedicineShopDetails(id, false);
        mPresenter.getShopGoodsCate(id);
    }

    @Override
    public void setMedicineShopDetails(MedicineShopDetails data, boolean isGetCoupon) {
        // A null response is stored but leaves every view as it was.
        dataBean = data;
        if (dataBean != null) {
            // A true flag only reloads the open coupon dialog's list after a coupon is claimed;
            // the header, stars and chips are not redrawn.
            if (isGetCoupon) {
                if (dialogCoupon != null) {
                    dialogCoupon.getCouponList(3, id, dataBean.couponList);
                }
            } else {
                AfApplication.imageLoader.loadImage("" + dataBean.img1, iv_image);
                tv_name.setText(dataBean.hospitalName);
                tv_collect.setText(TextUtils.equals(dataBean.collectFlag, "1") ? "取消关注" : "+关注");
                // Each of the five stars lights when getStar() exceeds its index, so getStar() of
                // 3 selects stars one to three and leaves four and five normal.
                iv_star1.setImageResource(dataBean.getStar() > 0 ? R.drawable.shop_star_selected : R.drawable.shop_star_normal);
                iv_star2.setImageResource(dataBean.getStar() > 1 ? R.drawable.shop_star_selected : R.drawable.shop_star_normal);
                iv_star3.setImageResource(dataBean.getStar() > 2 ? R.drawable.shop_star_selected : R.drawable.shop_star_normal);
                iv_star4.setImageResource(dataBean.getStar() > 3 ? R.drawable.shop_star_selected : R.drawable.shop_star_normal);
                iv_star5.setImageResource(dataBean.getStar() > 4 ? R.drawable.shop_star_selected : R.drawable.shop_star_normal);
                tv_star.setText(AtyUtils.get1Point(dataBean.evRate));
                tv_business_time.setText("营业时间：" + dataBean.hsbegin + "~" + dataBean.hsend);
                rv_act.setAdapter(new MedicineActListAdapter(R.layout.item_medicine_act_list2, dataBean.couponList));

                // The comma-separated hot-search text becomes one chip per piece, so "a,b,c" gives
                // three chips.
                String[] datas = data.hotSearch.split(",");
                List<HotSearch> historyList = new ArrayList<>();
                for (int j = 0; j < datas.length; j++) {
                    historyList.add(new HotSearch(datas[j]));
                }
                setHotSearch(historyList);
            }
        }
    }

    @Override
    public void setShopGoodsCate(List<ShopGoodsCate> datas) {
        datasCate = datas;
        if (datasCate == null) {
            datasCate = new ArrayList<>();
        }
        // With no categories, nothing is selected and the fragment is not narrowed by category.
        if (datasCate.size() != 0) {
            if (fragment != null) {
                // The first category starts out selected, and the goods fragment is loaded for it
                // so the list matches the highlighted row.
                fragment.refreshByCate(datasCate.get(0).id);
            }
            datasCate.get(0).isSelected = true;
            adapter = new ShopGoodsCateAdapter(0, datasCate);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (!FastClickUtil.isFastClick()) {
                        // Clears every flag except the tapped row, so exactly one category stays
                        // selected.
                        for (int i = 0; i < datasCate.size(); i++) {
                            datasCate.get(i).isSelected = i == position;
                        }
                        // The same list is handed back to redraw the rows with their new selection
                        // flags.
                        adapter.setNewData(datasCate);
                        if (fragment != null) {
                            fragment.refreshByCate(datasCate.get(position).id);
                        }
                    }
                }
            });
            rv_cate.setAdapter(adapter);
        }
    }

    @Override
    public void setHotSearch(List<HotSearch> datas) {
        // A new adapter is built on each call, replacing the old chips; tapping a chip runs the
        // same search as typing that word.
        rv_hot_search.setAdapter(new BaseQuickAdapter<HotSearch, BaseViewHolder>(R.layout.item_shop_hot_search, datas) {

            @Override
            protected void convert(BaseViewHolder helper, final HotSearch item) {
                helper.setText(R.id.tv_name, item.hotSearch);
                helper.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!FastClickUtil.isFastClick()) {
                            startSearch(item.hotSearch);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true, consuming the event, only for the keyboard's search action on the search
        // box; any other action falls through to default handling.
        boolean z = false;
        if (v.getId() == R.id.et_search) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearch(AtyUtils.getText(et_search));
                z = true;
            }
        }
        return z;
    }

    private void startSearch(String key) {
        // A null key becomes an empty string, so the fragment always receives a non-null key.
        if (key == null) {
            key = "";
        }
        // The keyboard is hidden before the fragment reloads, so chip taps and the IME search both
        // close it.
        hideSoftKeyboard();
        if (fragment != null) {
            fragment.refreshByKey(key);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, such as back from the order page, so the cart and
        // total stay current; a guest gets the empty-cart state.
        if (isLogin()) {
            mPresenter.getMedicineShopCart(id);
        } else {
            setMedicineShopCart(null);
        }
    }

    @Override
    public void setMedicineShopCart(List<MedicineShopCart> datas) {
        datasCart = datas;
        if (datasCart == null) {
            datasCart = new ArrayList<>();
        }
        // An empty cart shows the empty label in place of the price bar and the normal cart icon.
        if (datasCart.size() == 0) {
            iv_shop_cart.setImageResource(R.drawable.shop_cart_normal);
            tv_empty.setVisibility(View.VISIBLE);
            ll_price.setVisibility(View.GONE);
        } else {
            iv_shop_cart.setImageResource(R.drawable.shop_cart_selected);
            tv_empty.setVisibility(View.GONE);
            ll_price.setVisibility(View.VISIBLE);
        }
        // The total is computed even when empty, where it is 0.
        tv_price.setText("¥ " + AtyUtils.get2Point(getGoodsPrice(1)));

        // The badge counts only the goods lines of the first shop entry in the cart response, not
        // quantities and not other entries.
        CustomerMainActivity.setUnreadCount(tv_cart_count, datasCart == null || datasCart.size() == 0 || datasCart.get(0).cartList == null ? 0 : datasCart.get(0).cartList.size());
    }

    /**
     * Sums over every shop entry and every goods line; type 1 adds unit price times count, e.g.
     * 12.5×2 plus 3.0×1 gives 28.0, and any other type adds nothing and returns 0.
     */
    private double getGoodsPrice(int type) {
        double price = 0;
        if (datasCart != null && datasCart.size() > 0) {
            for (int i = 0; i < datasCart.size(); i++) {
                MedicineShopCart data = datasCart.get(i);
                if (data.cartList != null && data.cartList.size() > 0) {
                    for (int j = 0; j < data.cartList.size(); j++) {
                        MedicineShopCart.MedicineShopCartGoods data2 = data.cartList.get(j);
                        switch (type) {
                            case 1:
                                price += data2.getGoodsPrice() * data2.getGoodsCount();
                                break;
                        }
                    }
                }
            }
        }
        return price;
    }

    @Override
    public void onClick(View v) {
        // The fast-click guard runs before the login check, so a quick double tap neither opens
        // twice nor starts login twice.
        if (!FastClickUtil.isFastClick()) {
            // All four buttons require login; a guest is sent to the login screen whichever was
            // tapped.
            if (isLogin()) {
                switch (v.getId()) {
                    case R.id.tv_act_more:
                        if (dataBean != null) {
                            if (dialogCoupon == null) {
                                dialogCoupon = new CouponListDialog(mActivity);
                                dialogCoupon.setOnCallbackListener(new OnCallbackListener() {
                                    @Override
                                    public void onCallback(int type, Object... obj) {
                                        // Callback type 3 refetches details with isGetCoupon true,
                                        // which in setMedicineShopDetails only refreshes the
                                        // dialog's coupon list.
                                        if (type == 3) {
                                            mPresenter.getMedicineShopDetails(id, true);
                                        }
                                    }
                                });
                                dialogCoupon.getCouponList(3, id, dataBean.couponList);
                            }
                            dialogCoupon.showDialog();
                        }
                        break;
                    case R.id.tv_collect:
                        if (dataBean != null) {
                            // Asks for the opposite of the current flag: "1" (followed) requests
                            // unfollow, any other value requests follow.
                            mPresenter.addCollect(id, !TextUtils.equals(dataBean.collectFlag, "1"));
                        }
                        break;
                    case R.id.iv_shop_cart:
                        // With an empty cart the icon does nothing.
                        if (datasCart != null && datasCart.size() > 0) {
                            if (dialogCart == null) {
                                dialogCart = new MedicineShopCartDialog(mActivity, new OnCallbackListener() {

                                    @Override
                                    public void onCallback(int type, Object... obj) {
                                        // The dialog hands back its possibly edited cart list as
                                        // obj[0], and that list is ordered instead of datasCart.
                                        addOrder((List<MedicineShopCart>) obj[0]);
                                    }
                                });
                                dialogCart.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Reloads the cart whenever the dialog closes, so edits
                                        // made inside it reach the badge and price bar.
                                        mPresenter.getMedicineShopCart(id);
                                    }
                                });
                            }
                            // The dialog receives a JSON copy of the cart, so edits inside it
                            // change that copy rather than datasCart.
                            dialogCart.showMedicineShopCartDialog(JSON.toJSONString(datasCart));
                        }
                        break;
                    case R.id.tv_add_order:
                        addOrder(datasCart);
                        break;
                }
            } else {
                toLoginActivity();
            }
        }
    }

    /**
     * The parameter shadows the field: the order button passes the field, while the cart dialog
     * passes its own edited list.
     */
    private void addOrder(List<MedicineShopCart> datasCart) {
        if (dataBean != null && datasCart != null && datasCart.size() > 0) {
            for (int i = 0; i < datasCart.size(); i++) {
                MedicineShopCart data = datasCart.get(i);
                // Each shop entry must reach its minimum order fee; the first one below it shows
                // the minimum as a toast and stops, so nothing is ordered. For example, goods
                // totalling 15 against a minimum of 20 blocks the order.
                if (data.getGoodsPrice() < data.getTransOrderFee()) {
                    AtyUtils.showShort(mActivity, "满" + data.transOrderFee + "元起送", false);
                    return;
                }
            }
            // The cart is sent to the order screen as JSON with type 1 and request code 101;
            // onResume reloads the cart on return.
            startActivityForResult(new Intent(mActivity, AddMedicineGoodsOrderActivity.class).putExtra("type", 1).putExtra("json", JSON.toJSONString(datasCart)), 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No result is handled for request 101; the cart refresh on return comes from onResume.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void addCollectSuccess(String id, boolean isCollect) {
        // Posts rather than updating the label directly, so this screen and any other subscriber
        // update from the same event; type 4 marks a shop follow.
        BusProvider.getInstance().post(new CollectEvent(4, id, isCollect));
    }

    @Subscribe
    public void updateCollectEvent(CollectEvent event) {
        // Only type-4 events for the shop on screen are applied, and only after details have
        // loaded.
        if (event.type == 4 && dataBean != null && TextUtils.equals(dataBean.id, event.id)) {
            // Keeps collectFlag in step with the label, so the next tap on the follow button asks
            // for the opposite state.
            dataBean.collectFlag = event.isCollect ? "1" : "0";
            tv_collect.setText(TextUtils.equals(dataBean.collectFlag, "1") ? "取消关注" : "+关注");
        }
    }

    @Subscribe
    public void updateLoginEvent(LoginEvent event) {
        // After login the details are refetched, presumably so user-specific fields such as
        // collectFlag reflect the new account; this redraws the whole header.
        mPresenter.getMedicineShopDetails(id, false);
    }

    @Subscribe
    public void updateCartEvent(CartEvent event) {
        // Any cart change posted on the bus reloads this shop's cart, updating the price bar and
        // badge.
        mPresenter.getMedicineShopCart(id);
    }

}
