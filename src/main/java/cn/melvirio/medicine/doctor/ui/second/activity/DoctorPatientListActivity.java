/*
 * Hosts the doctor's patient list fragment under a search box. Pressing the keyboard's search
 * action and tapping the search button both go through onClick. onClick reads the box and calls
 * startSearch, which hides the keyboard and asks the fragment to reload by that key.
 */
package cn.melvirio.medicine.doctor.ui.second.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.ui.second.fragment.DoctorPatientListFragment;

public class DoctorPatientListActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener {
    private EditText et_search;
    private TextView tv_search;

    private DoctorPatientListFragment fragment;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("我的患者")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_doctor_patient_list);
    }

    @Override
    public void initView() {
        super.initView();
        et_search = findViewById(R.id.et_search);
        tv_search = findViewById(R.id.tv_search);

        et_search.setOnEditorActionListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    public void initData() {
        fragment = new DoctorPatientListFragment();
        // The fragment is kept in a field so later searches can reach it.
        mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commit();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.et_search) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Routing through onClick applies the same fast-click guard as a button tap;
                // returning true consumes the keyboard action.
                onClick(tv_search);
                return true;
            }
        }
        // Other editor actions are left to the default handling.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.tv_search) {
            String key = AtyUtils.getText(et_search);
            startSearch(key);
        }
    }

    private void startSearch(String key) {
        // A null key becomes "", and an empty key is still passed on to the fragment.
        if (key == null) {
            key = "";
        }
        hideSoftKeyboard();
        // Before initData creates the fragment, the keyboard is hidden but no search is run.
        if (fragment != null) {
            fragment.refreshByKey(key);
        }
    }
}
