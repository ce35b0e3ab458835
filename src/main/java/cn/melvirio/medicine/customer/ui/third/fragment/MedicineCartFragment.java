/*
 * Abstract cart screen: it inflates a top bar with a title, an edit toggle and a back button, and
 * a bottom bar with select-all, the total, delete and checkout, and it routes their clicks. It
 * keeps two UI states: isEdited, the manage mode that swaps checkout for delete, and
 * isSelectedAll. The data side is left to subclasses through abstract hooks. setSelectedAll calls
 * refreshCartList to push the flag into the rows and then calls refreshCartPrice, which in
 * MedicineCartFragment2 ends in setCartPrice. Delete asks for getSelectedCartIds and checkout asks
 * for getSelectedCart. Deletions go through MedicineCartPresenter, and checkout hands the selected
 * rows as JSON to confirmCart.
 */
package cn.melvirio.medicine.customer.ui.third.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.presenter.MedicineCartPresenter;
import cn.melvirio.medicine.customer.view.MedicineCartView;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 医药-购物车列表
 *
 * @param <T> T
 */
public abstract class MedicineCartFragment<T> extends BaseRecyclerFragment<T>
        implements MedicineCartView, View.OnClickListener {

    /**
     * These views are bound in initTopView and initBottomView and are null before then, which is
     * why setEdited and setSelectedAll null-check them.
     */
    protected TextView tv_selected_all;
    protected TextView tv_cart_price;
    protected TextView tv_cart_edit;
    protected TextView tv_cart_delete;
    protected TextView tv_cart_confirm;
    protected TextView tv_cart_title;
    protected ImageView iv_cart_back;

    protected View topView;
    protected View bottomView;

    protected boolean isBack; // 是否显示返回按钮
    protected boolean isEdited; // 是否处于编辑状态
    protected boolean isSelectedAll; // 是否全选

    @Override
    public void initArguments(Bundle bundle) {
        isBack = bundle.getBoolean("isBack", false);
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        return new MedicineCartPresenter();
    }

    @Override
    public void initTopView() {
        // Any earlier top view is removed first, so that repeated calls replace the bar instead of
        // stacking it.
        if (topView != null) {
            topLayout.removeView(topView);
            topView = null;
        }
        topView = View.inflate(mActivity, R.layout.fragment_shopping_cart_top, null);
        AtyUtils.setPaddingTop(mActivity, topView);
        tv_cart_title = (TextView) topView.findViewById(R.id.tv_cart_title);
        tv_cart_edit = (TextView) topView.findViewById(R.id.tv_cart_edit);
        iv_cart_back = (ImageView) topView.findViewById(R.id.iv_cart_back);
        // INVISIBLE rather than GONE keeps the button's space in the bar while it is hidden.
        iv_cart_back.setVisibility(isBack ? View.VISIBLE : View.INVISIBLE);
        tv_cart_edit.setOnClickListener(this);
        iv_cart_back.setOnClickListener(this);
        topLayout.addView(topView);
    }

    @Override
    public void initBottomView() {
        if (bottomView != null) {
            bottomLayout.removeView(bottomView);
            bottomView = null;
        }
        bottomView = View.inflate(mActivity, R.layout.fragment_shopping_cart_bottom, null);
        tv_selected_all = (TextView) bottomView.findViewById(R.id.tv_selected_all);
        tv_selected_all.setVisibility(View.VISIBLE);
        tv_cart_price = (TextView) bottomView.findViewById(R.id.tv_cart_price);
        tv_cart_delete = (TextView) bottomView.findViewById(R.id.tv_cart_delete);
        tv_cart_confirm = (TextView) bottomView.findViewById(R.id.tv_cart_confirm);
        tv_selected_all.setOnClickListener(this);
        tv_cart_delete.setOnClickListener(this);
        tv_cart_confirm.setOnClickListener(this);
        // When API.getAppType returns 1, the whole bottom bar starts hidden, and setEdited shows
        // it only while editing.
        if (API.getAppType(mActivity) == 1) {
            bottomView.setVisibility(View.GONE);
        }
        bottomLayout.addView(bottomView);
    }

    @Override
    public void onClick(View v) {
        // The fast-click guard drops repeated taps. Back is handled before the empty-list check so
        // that it still works on an empty cart; every other button does nothing while dataList is
        // null or empty.
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.iv_cart_back:
                    mActivity.finish();
                    break;
            }
            if (dataList == null || dataList.size() == 0) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_cart_edit:
                    setEdited(!isEdited);
                    break;
                case R.id.tv_selected_all:
                    setSelectedAll(!isSelectedAll, true);
                    break;
                case R.id.tv_cart_delete:
                    // ids must be final for the dialog callback to read it. An empty string means
                    // that no goods are selected.
                    final String ids = getSelectedCartIds();
                    if (TextUtils.isEmpty(ids)) {
                        AtyUtils.showShort(mActivity, "请选择要删除的商品", false);
                        return;
                    }
                    new DefaultHintDialog(mActivity).showHintDialog2("确定删除所选商品？", new ConfirmHintDialogListener() {
                        @Override
                        public void clickConfirmButton() {
                            ((MedicineCartPresenter) mPresenter).deleteCartGoods(ids);
                        }
                    });
                    break;
                case R.id.tv_cart_confirm:
                    // The selected rows are serialized with fastjson and passed to confirmCart
                    // only when at least one row is selected.
                    List<T> cartList = getSelectedCart();
                    if (cartList == null || cartList.size() == 0) {
                        AtyUtils.showShort(mActivity, "请选择要结算的商品", false);
                        return;
                    }
                    confirmCart(JSON.toJSONString(cartList));
                    break;
            }
        }
    }

    /**
     * Manage mode hides the total (INVISIBLE, so its space is kept) and the checkout button, and
     * it shows delete; leaving manage mode reverses this. The edit button's label switches between
     * "完成" and "管理".
     */
    protected void setEdited(boolean edited) {
        isEdited = edited;
        if (tv_cart_edit != null) {
            tv_cart_edit.setText(isEdited ? "完成" : "管理");
        }
        if (API.getAppType(mActivity) == 1) {
            bottomView.setVisibility(isEdited ? View.VISIBLE : View.GONE);
        }
        if (tv_cart_price != null) {
            tv_cart_price.setVisibility(isEdited ? View.INVISIBLE : View.VISIBLE);
        }
        if (tv_cart_delete != null) {
            tv_cart_delete.setVisibility(isEdited ? View.VISIBLE : View.GONE);
        }
        if (tv_cart_confirm != null) {
            tv_cart_confirm.setVisibility(isEdited ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * When isRefresh is true, the flag is written into every row through refreshCartList and the
     * list is redrawn, as for a tap on select-all. When it is false, only the button icon changes;
     * this is used when the state was derived from the rows, or after a reload. The total is
     * recomputed in both cases.
     */
    protected void setSelectedAll(boolean isSelectedAll, boolean isRefresh) {
        this.isSelectedAll = isSelectedAll;
        if (tv_selected_all != null) {
            tv_selected_all.setCompoundDrawablesWithIntrinsicBounds(this.isSelectedAll ? R.drawable.cart_selected : R.drawable.cart_normal, 0, 0, 0);
        }
        if (isRefresh) {
            refreshCartList(this.isSelectedAll);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        refreshCartPrice();
    }

    protected void setCartPrice(double price, int count) {
        if (tv_cart_price != null) {
            tv_cart_price.setSingleLine(false);
            // The text has two lines: a grey "不含运费" note, then "结算：" followed by a small "¥ " at
            // 0.8 scale and the price from AtyUtils.get2Point at 1.4 scale.
            CharSequence builder = SpannableStringUtils.getBuilder("不含运费")
                    .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTextLighterGray)).append("\n")
                    .append("结算：")
                    .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTextDarkerGray))
                    .append("¥ ").setProportion(0.8f)
                    .append(AtyUtils.get2Point(price)).setProportion(1.4f)
                    .create();
            tv_cart_price.setText(builder);
        }
        if (tv_cart_confirm != null) {
        }
    }

    protected abstract void refreshCartList(boolean isSelectedAll);

    protected abstract void refreshCartPrice();

    protected abstract List<T> getSelectedCart();

    protected abstract String getSelectedCartIds();

    protected abstract void onSelectedChanged();

    /**
     * The default checkout only logs the JSON; subclasses override it to open an order screen.
     */
    protected void confirmCart(String json) {
        AtyUtils.i("购物车结算：", json);
    }

    @Override
    public View setEmptyView() {
        View emptyView = View.inflate(mActivity, R.layout.fragment_shopping_cart_empty, null);
        TextView tv_see_see = (TextView) emptyView.findViewById(R.id.tv_see_see);
        tv_see_see.setVisibility(View.VISIBLE);
        // The empty view's button goes through the same fast-click guard to goToSeeSee, which does
        // nothing here unless a subclass overrides it.
        tv_see_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    goToSeeSee();
                }
            }
        });
        return emptyView;
    }

    // 如果是跳转去看看，设置跳转效果
    protected void goToSeeSee() {
    }

}
