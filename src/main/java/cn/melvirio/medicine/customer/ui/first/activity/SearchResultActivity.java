/*
 * Shows keyword search results in the R.id.rl_fragment container, using one of five list fragments
 * chosen by the int searchType: 1 hospitals, 2 doctors, 3 medicine shops, 4 medicine goods, 5
 * courses. initIntent reads the type and key. initContent restores saved fragments before the
 * inherited setup runs. initView fills the search box and the type label, and initData shows the
 * fragment for the type. Fragments are created lazily, kept in the five fields, and swapped by
 * hide/show rather than replace. They are saved and restored through mFragmentManager under the
 * keys "fragment1" to "fragment5". A later search from startSearch reaches the current fragment
 * through refreshByKey.
 */
package cn.melvirio.medicine.customer.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.ui.first.fragment.SearchDoctorListFragment;
import cn.melvirio.medicine.customer.ui.first.fragment.SearchHealthCourseListFragment;
import cn.melvirio.medicine.customer.ui.first.fragment.SearchHospitalListFragment;
import cn.melvirio.medicine.customer.ui.first.fragment.SearchMedicineGoodsListFragment;
import cn.melvirio.medicine.customer.ui.first.fragment.SearchMedicineShopListFragment;

/**
 * 搜索结果列表页
 */
public class SearchResultActivity extends SearchActivity {

    /**
     * One field per search type; the digit in each name matches the searchType value that shows
     * it, and each stays null until first shown or restored from saved state.
     */
    private SearchHospitalListFragment fragment1;//搜索医院
    private SearchDoctorListFragment fragment2;//搜索医生
    private SearchMedicineShopListFragment fragment3;//搜索药店
    private SearchMedicineGoodsListFragment fragment4;//搜索药品
    private SearchHealthCourseListFragment fragment5;//搜索课程
    /**
     * Last search text; it is handed to a fragment's getInstance when that fragment is first
     * created, and to refreshByKey when an existing one is shown again.
     */
    private String searchKey;

    @Override
    public void initIntent(Intent intent) {
        // Defaults to 1 (hospitals) when the extra is absent.
        searchType = intent.getIntExtra("searchType", 1);
        // Null when the extra is absent; the fragments' refreshByKey treats null as "", and
        // Bundle.getString with a default also yields "" for a stored null.
        searchKey = intent.getStringExtra("searchKey");
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Restoring first means setTabSelection finds the re-created fragments in the fields and
        // shows them, instead of adding a second copy of each.
        onGetInstanceState(savedInstanceState);
        super.initContent(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        et_search.setText(searchKey);
        et_search.setSelection(et_search.getText().length());
        // Maps the type to its label, e.g. searchType 4 shows "药品"; any value outside 1 to 5
        // leaves the label empty.
        cb_search.setText(searchType == 1 ? "医院" : (searchType == 2 ? "医生" : (searchType == 3 ? "药店" : (searchType == 4 ? "药品" : (searchType == 5 ? "课程" : ""))))) ;
    }

    @Override
    public void initData() {
        // Shows the fragment for the starting type, creating it with searchKey on first use.
        setTabSelection(searchType);
    }

    @Override
    protected void startSearch(String key) {
        // A null key becomes "", so the fragments compare and send an empty string rather than
        // null.
        String search = key == null ? "" : key;
        hideSoftKeyboard();
        searchKey = search;
        // Sends the key only to the fragment of the current type; the other fragments keep their
        // old key until they are shown again through setTabSelection.
        switch (searchType){
            case 1:
                fragment1.refreshByKey(searchKey);
                break;
            case 2:
                fragment2.refreshByKey(searchKey);
                break;
            case 3:
                fragment3.refreshByKey(searchKey);
                break;
            case 4:
                fragment4.refreshByKey(searchKey);
                break;
            case 5:
                fragment5.refreshByKey(searchKey);
                break;
        }
    }

    @Override
    public void setHotSearchMsg() {
    }

    @Override
    public void onCallback(int type, Object... obj) {
        super.onCallback(type, obj);
        // After the inherited callback runs, the fragment for the current searchType is shown
        // again and refreshed with searchKey.
        setTabSelection(searchType);
    }

    /**
     * 根据传入的index参数来设置选中的tab页
     */
    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment
        hideFragments(transaction);
        // Each case adds a new fragment built with searchKey, or shows the existing one and calls
        // refreshByKey. That reloads only if the key differs from the one the fragment holds, e.g.
        // switching back to doctors with the same text does not reload.
        switch (index) {
            case 1:
                if (fragment1 == null) {
                    fragment1 = SearchHospitalListFragment.getInstance(searchKey);
                    transaction.add(R.id.rl_fragment, fragment1);
                } else {
                    transaction.show(fragment1);
                    fragment1.refreshByKey(searchKey);
                }
                break;
            case 2:
                if (fragment2 == null) {
                    fragment2 = SearchDoctorListFragment.getInstance(searchKey);
                    transaction.add(R.id.rl_fragment, fragment2);
                } else {
                    transaction.show(fragment2);
                    fragment2.refreshByKey(searchKey);
                }
                break;
            case 3:
                if (fragment3 == null) {
                    fragment3 = SearchMedicineShopListFragment.getInstance(searchKey);
                    transaction.add(R.id.rl_fragment, fragment3);
                } else {
                    transaction.show(fragment3);
                    fragment3.refreshByKey(searchKey);
                }
                break;
            case 4:
                if (fragment4 == null) {
                    fragment4 = SearchMedicineGoodsListFragment.getInstance(searchKey);
                    transaction.add(R.id.rl_fragment, fragment4);
                } else {
                    transaction.show(fragment4);
                    fragment4.refreshByKey(searchKey);
                }
                break;
            case 5:
                if (fragment5 == null) {
                    fragment5 = SearchHealthCourseListFragment.getInstance(searchKey);
                    transaction.add(R.id.rl_fragment, fragment5);
                } else {
                    transaction.show(fragment5);
                    fragment5.refreshByKey(searchKey);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch proceed even after the activity state has been
        // saved, accepting that this transaction may be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments already created are hidden, so the one shown afterwards is the only
        // visible child of the container.
        if (transaction != null) {
            if (fragment1 != null) {
                transaction.hide(fragment1);
            }
            if (fragment2 != null) {
                transaction.hide(fragment2);
            }
            if (fragment3 != null) {
                transaction.hide(fragment3);
            }
            if (fragment4 != null) {
                transaction.hide(fragment4);
            }
            if (fragment5 != null) {
                transaction.hide(fragment5);
            }
        }
    }

    /**
     * Keys must match those written in onSaveInstanceState. FragmentManager.getFragment returns
     * null for a key that was never saved, so types never opened stay null and are created lazily
     * later.
     */
    protected void onGetInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            fragment1 = (SearchHospitalListFragment) mFragmentManager.getFragment(savedInstanceState, "fragment1");
            fragment2 = (SearchDoctorListFragment) mFragmentManager.getFragment(savedInstanceState, "fragment2");
            fragment3 = (SearchMedicineShopListFragment) mFragmentManager.getFragment(savedInstanceState, "fragment3");
            fragment4 = (SearchMedicineGoodsListFragment) mFragmentManager.getFragment(savedInstanceState, "fragment4");
            fragment5 = (SearchHealthCourseListFragment) mFragmentManager.getFragment(savedInstanceState, "fragment5");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only fragments that exist are written, which keeps unopened types null after restore.
        super.onSaveInstanceState(outState);
        if (fragment1 != null) {
            mFragmentManager.putFragment(outState, "fragment1", fragment1);
        }
        if (fragment2 != null) {
            mFragmentManager.putFragment(outState, "fragment2", fragment2);
        }
        if (fragment3 != null) {
            mFragmentManager.putFragment(outState, "fragment3", fragment3);
        }
        if (fragment4 != null) {
            mFragmentManager.putFragment(outState, "fragment4", fragment4);
        }
        if (fragment5 != null) {
            mFragmentManager.putFragment(outState, "fragment5", fragment5);
        }
    }
}
