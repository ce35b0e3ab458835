/*
 * Builds the doctor home screen as a two-column grid of four menu tiles, each holding a logo, a
 * background, a title and a target activity class. The RecyclerView is created in code by
 * initFragment, gets its grid layout in initView, and gets its adapter and spacing in initData.
 * initData therefore relies on both earlier steps having run.
 */
package cn.melvirio.medicine.doctor.ui.first;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.medicine.activity.DiseaseQaListActivity;
import cn.melvirio.medicine.base.BaseFragment;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.adapter.DoctorMainMenuAdapter;
import cn.melvirio.medicine.doctor.bean.DoctorMainMenu;
import cn.melvirio.medicine.doctor.ui.first.activity.DoctorDetailsActivity;
import cn.melvirio.medicine.doctor.ui.first.activity.DoctorOrderListActivity;

import com.scwang.smartrefresh.layout.divider.GridItemDecoration2;

import java.util.ArrayList;
import java.util.List;

public class FirstFragment2 extends BaseFragment {

    private RecyclerView recyclerView;
    private List<DoctorMainMenu> menuList;
    private DoctorMainMenuAdapter menuAdapter;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated; the RecyclerView itself is the fragment's root view.
        recyclerView = new RecyclerView(mActivity);
        return recyclerView;
    }

    @Override
    public void initView(View view) {
        // A span count of 2 lays the four tiles out as two rows of two.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
    }

    @Override
    public void initData() {
        menuList = new ArrayList<>();
        // The first two tiles both target DoctorOrderListActivity; the menu entries here differ
        // only in images and title.
        menuList.add(new DoctorMainMenu(R.drawable.doctor_main_logo_01, R.drawable.doctor_main_bg_01, "我的问诊", DoctorOrderListActivity.class));
        menuList.add(new DoctorMainMenu(R.drawable.doctor_main_logo_02, R.drawable.doctor_main_bg_02, "我的挂号", DoctorOrderListActivity.class));
        menuList.add(new DoctorMainMenu(R.drawable.doctor_main_logo_03, R.drawable.doctor_main_bg_03, "疾病问答", DiseaseQaListActivity.class));
        // For a logged-in doctor, DoctorDetailsActivity replaces the requested id with the user's
        // own id, so this tile shows the doctor's own reviews.
        menuList.add(new DoctorMainMenu(R.drawable.doctor_main_logo_04, R.drawable.doctor_main_bg_04, "我的评价", DoctorDetailsActivity.class));

        menuAdapter = new DoctorMainMenuAdapter(0, menuList);
        // The transparent colour turns the decoration into blank gaps whose height is the
        // padding_big dimension.
        GridItemDecoration2 decor = new GridItemDecoration2(mActivity, menuAdapter, true);
        decor.setDecorationColorRes(cn.melvirio.aframework.R.color.colorTransparent);
        decor.setDecorationHeightRes(cn.melvirio.medicine.library.R.dimen.padding_big);// 设置分割线的高度
        recyclerView.addItemDecoration(decor);
        recyclerView.setAdapter(menuAdapter);
    }
}
