/*
 * Hosts IntegralShopFragment under a titlebar with a back icon and no divider line; initData puts
 * a new fragment instance into the fl_fragment container.
 */
package cn.melvirio.medicine.activity;

import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.fragment.IntegralShopFragment;
import cn.melvirio.medicine.library.R;

public class IntegralShopActivity extends BaseActivity {

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle("积分商城")
                .setLineHeight(0)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        // replace rather than add, so the container holds only this fragment after the commit.
        mFragmentManager.beginTransaction()
                .replace(R.id.fl_fragment, new IntegralShopFragment())
                .commit();
    }
}
