/*
 * Abstract cart screen built on the recycler base: it adds a header with a back arrow and an edit
 * toggle, adds a footer with select-all, price, delete and checkout controls, and sends clicks on
 * them to handlers. Subclasses hold the selection state and reach it through the abstract hooks.
 * The fragment only keeps two flags. isEdited swaps the footer between checkout and delete mode.
 * isSelectedAll drives the select-all icon, and setSelectedAll can push it into every item,
 * redraw, and then recompute the price. Deletion asks for confirmation, calls the presenter, and
 * on success resets select-all and reloads.
 */
package cn.melvirio.medicine.fragment;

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
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.ShoppingCartPresenter;
import cn.melvirio.medicine.view.ShoppingCartView;

import com.alibaba.fastjson.JSON;

import java.util.List;

public abstract class ShoppingCartFragment<T> extends BaseRecyclerFragment<T> implements ShoppingCartView, View.OnClickListener {

    /**
     * Inflated by initTopView and initBottomView; a new instance replaces the old one on each
     * call.
     */
    protected View topView, bottomView;
    protected ImageView iv_cart_back;
    protected TextView tv_cart_title, tv_cart_edit, tv_selected_all, tv_cart_price, tv_cart_delete, tv_cart_confirm;

    /**
     * isBack comes from the "isBack" argument; isEdited switches the footer between checkout and
     * delete mode; isSelectedAll mirrors the select-all icon.
     */
    protected boolean isBack, isEdited, isSelectedAll;

    @Override
    public void initArguments(Bundle bundle) {
        // Defaults to false, so the back arrow stays hidden unless the caller asks for it.
        isBack = bundle.getBoolean("isBack", false);
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        return new ShoppingCartPresenter();
    }

    @Override
    public void initTopView() {
        // Removes the previous header first, so repeated calls do not stack duplicate headers in
        // topLayout.
        if (topView != null) {
            topLayout.removeView(topView);
            topView = null;
        }
        topView = View.inflate(mActivity, R.layout.fragment_shopping_cart_top, null);
        AtyUtils.setPaddingTop(mActivity, topView);
        tv_cart_title = (TextView) topView.findViewById(R.id.tv_cart_title);
        tv_cart_edit = (TextView) topView.findViewById(R.id.tv_cart_edit);
        iv_cart_back = (ImageView) topView.findViewById(R.id.iv_cart_back);
        // INVISIBLE rather than GONE keeps the arrow's space, so the header layout does not shift.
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
        // When the app type is 1 the footer starts hidden; setEdited shows it only while editing.
        if (API.getAppType(mActivity) == 1) {
            bottomView.setVisibility(View.GONE);
        }
        bottomLayout.addView(bottomView);
    }

    @Override
    public void onClick(View v) {
        // Drops clicks that FastClickUtil judges too close together, so a double tap cannot, for
        // example, open two delete dialogs.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_cart_back) {
            getActivity().finish();
        } else {
            // With a null or empty list, the edit, select-all, delete and checkout clicks do
            // nothing; only back still works.
            if (dataList == null || dataList.size() == 0) {
                return;
            }
            if (id == R.id.tv_cart_edit) {
                setEdited(!isEdited);
            } else if (id == R.id.tv_selected_all) {
                // Passes true so every item's flag is changed and the list redrawn, not just the
                // icon.
                setSelectedAll(!isSelectedAll, true);
            } else if (id == R.id.tv_cart_delete) {
                // An empty string means nothing is selected. Deletion runs only after the dialog's
                // confirm button, and its result comes back through deleteCartGoodsSuccess.
                final String ids = getSelectedCartIds();
                if (TextUtils.isEmpty(ids)) {
                    AtyUtils.showShort(mActivity, "请选择要删除的商品", false);
                } else {
                    DefaultHintDialog dialog = new DefaultHintDialog(mActivity);
                    dialog.showHintDialog2("确定删除所选商品？", new ConfirmHintDialogListener() {

                        @Override
                        public void clickConfirmButton() {
                            ((ShoppingCartPresenter) mPresenter).deleteCartGoods(ids);
                        }
                    });
                }
            } else if (id == R.id.tv_cart_confirm) {
                // The selection is serialised with fastjson and handed to confirmCart as a JSON
                // string.
                List<T> datas = getSelectedCart();
                if (datas == null || datas.size() == 0) {
                    AtyUtils.showShort(mActivity, "请选择要结算的商品", false);
                } else {
                    confirmCart(JSON.toJSONString(datas));
                }
            }
        }
    }

    /**
     * Editing shows delete and hides checkout; the price becomes INVISIBLE so the footer keeps its
     * width. The null checks cover calls made before the footer is inflated.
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
            tv_cart_confirm.setVisibility(!isEdited ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * isRefresh is false when the change comes from an item or a reload, so only the icon and
     * price update. True pushes the flag into every item and notifies the adapter. The price is
     * recomputed in both cases.
     */
    protected void setSelectedAll(boolean selectedAll, boolean isRefresh) {
        isSelectedAll = selectedAll;
        if (tv_selected_all != null) {
            tv_selected_all.setCompoundDrawablesWithIntrinsicBounds(isSelectedAll ? R.drawable.cart_selected : R.drawable.cart_normal, 0, 0, 0);
        }
        if (isRefresh) {
            refreshCartList(isSelectedAll);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        refreshCartPrice();
    }

    /**
     * Builds one spannable line: a light-gray label, a darker label, the currency sign at 0.8
     * scale, and the price from AtyUtils.get2Point at 1.4 scale.
     */
    protected void setCartPrice(double price, int count) {
        if (tv_cart_price != null) {
            tv_cart_price.setText(SpannableStringUtils.getBuilder("不含运费").setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTextLighterGray)).append("  ").append("结算：").setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTextDarkerGray)).append("¥ ").setProportion(0.8f).append(AtyUtils.get2Point(price)).setProportion(1.4f).create());
        }
        if (tv_cart_confirm != null) {
        }
    }

    /**
     * Must set the selected flag on every cart entry to the given value.
     */
    protected abstract void refreshCartList(boolean selected);

    /**
     * Must total the current selection and pass it to setCartPrice.
     */
    protected abstract void refreshCartPrice();

    protected abstract List<T> getSelectedCart();

    /**
     * An empty result is read by onClick as "nothing selected".
     */
    protected abstract String getSelectedCartIds();

    /**
     * Must recompute the select-all state after a single item's selection changes.
     */
    protected abstract void onSelectedChanged();

    @Override
    public void deleteCartGoodsSuccess() {
        // Clears select-all without touching items, since refresh reloads the list through the
        // base class anyway.
        setSelectedAll(false, false);
        refresh();
    }

    /**
     * Only logs the JSON here; subclasses can override it to continue checkout.
     */
    protected void confirmCart(String carts) {
        // 购物车结算
        AtyUtils.i("购物车结算：", carts);
    }

    @Override
    public View setEmptyView() {
        // Empty-state view whose link, after the same fast-click check, calls goToSeeSee, which
        // does nothing unless a subclass overrides it.
        View view = View.inflate(mActivity, R.layout.fragment_shopping_cart_empty, null);
        TextView tv_see_see = (TextView) view.findViewById(R.id.tv_see_see);
        tv_see_see.setVisibility(View.VISIBLE);
        tv_see_see.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                goToSeeSee();
            }
        });
        return view;
    }

    protected void goToSeeSee() {
    }

}
