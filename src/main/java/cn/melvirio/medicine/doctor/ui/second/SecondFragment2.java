/*
 * Shows a vertical list of two doctor menu entries in a RecyclerView that is built in code rather
 * than inflated. initFragment creates the view, initView sets its layout, padding and spacing, and
 * initData fills the list and attaches the adapter; both later methods rely on the RecyclerView
 * that initFragment stored.
 */
package cn.melvirio.medicine.doctor.ui.second;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.base.BaseFragment;
import cn.melvirio.medicine.doctor.adapter.DoctorMainMenuAdapter;
import cn.melvirio.medicine.doctor.bean.DoctorMainMenu;
import cn.melvirio.medicine.doctor.ui.second.activity.DoctorPatientListActivity;
import cn.melvirio.medicine.doctor.ui.second.activity.DoctorPrescribeListActivity;

import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SecondFragment2 extends BaseFragment {
    private RecyclerView recyclerView;
    private List<DoctorMainMenu> menuList;
    private DoctorMainMenuAdapter menuAdapter;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The RecyclerView is the whole fragment view; it is kept in a field because initView and
        // initData configure it later.
        recyclerView = new RecyclerView(mActivity);
        return recyclerView;
    }

    @Override
    public void initView(View view) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // 12 dp is converted to pixels for the current screen density and applied to all four
        // sides.
        int padding = AtyUtils.dip2px(mActivity, 12.0F);
        recyclerView.setPadding(padding, padding, padding, padding);
        ListItemDecoration decoration = new ListItemDecoration(mActivity);
        // A transparent color means the decoration only adds an empty gap, padding_big high,
        // between items.
        decoration.setDecorationColorRes(R.color.colorTransparent);
        decoration.setDecorationHeightRes(cn.melvirio.medicine.library.R.dimen.padding_big);
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void initData() {
        menuList = new ArrayList<>();
        // Each entry pairs an icon, a background drawable, a title and the Activity class it
        // stands for; list order is display order.
        menuList.add(new DoctorMainMenu(cn.melvirio.medicine.customer.R.drawable.doctor_main_logo_05, cn.melvirio.medicine.customer.R.drawable.doctor_main_bg_05, "我的患者", DoctorPatientListActivity.class));
        menuList.add(new DoctorMainMenu(cn.melvirio.medicine.customer.R.drawable.doctor_main_logo_06, cn.melvirio.medicine.customer.R.drawable.doctor_main_bg_06, "电子处方", DoctorPrescribeListActivity.class));
        menuAdapter = new DoctorMainMenuAdapter(cn.melvirio.medicine.customer.R.layout.item_doctor_main_menu2, menuList);
        recyclerView.setAdapter(menuAdapter);
    }
}
