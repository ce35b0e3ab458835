/*
 * Search screen for the doctor's electronic prescriptions, which hosts a
 * DoctorPrescribeListFragment in rl_fragment. The IME search key and the tv_search button both go
 * through onClick. onClick drops rapid repeats and passes the EditText's text to startSearch.
 * startSearch hides the keyboard and asks the fragment to reload with that key.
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
import cn.melvirio.medicine.doctor.ui.second.fragment.DoctorPrescribeListFragment;

/**
 * 电子处方
 */
public class DoctorPrescribeListActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener {

    private EditText et_search;
    private TextView tv_search;
    /**
     * Created in initData; startSearch skips the refresh while this is still null.
     */
    private DoctorPrescribeListFragment fragment;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("电子处方")
                .setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_doctor_prescribe_list);
    }

    @Override
    public void initView() {
        super.initView();
        et_search = (EditText) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);

        // Both input paths end in onClick, so the debounce covers the keyboard as well as the
        // button.
        et_search.setOnEditorActionListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    public void initData() {
        fragment = new DoctorPrescribeListFragment();
        mFragmentManager.beginTransaction()
                .replace(R.id.rl_fragment, fragment)
                .commit();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action from et_search is consumed. Returning true stops the default IME
        // handling; any other action returns false and is left to the system.
        if (v.getId() == R.id.et_search && actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Reuses the click path instead of calling startSearch directly, so FastClickUtil
            // applies here too.
            onClick(tv_search); // 搜索按钮
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // A tap too soon after the previous one is ignored.
        if (FastClickUtil.isFastClick()) return;

        switch (v.getId()) {
            case R.id.tv_search:
                startSearch(AtyUtils.getText(et_search));
                break;
        }
    }

    private void startSearch(String key) {
        // Null text becomes "", so the fragment always gets a non-null key.
        if (key == null) {
            key = "";
        }
        hideSoftKeyboard();
        if (fragment != null) {
            fragment.refreshByKey(key);
        }
    }
}
