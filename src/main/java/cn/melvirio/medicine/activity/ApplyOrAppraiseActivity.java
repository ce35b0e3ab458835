/*
 * Hosts ApplyForReturnOfGoodsFragment for either a goods return or an appraisal. The type and id
 * arrive through actionStart and are passed on unchanged to the fragment that initData places in
 * fl_fragment.
 */
package cn.melvirio.medicine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.fragment.ApplyForReturnOfGoodsFragment;
import cn.melvirio.medicine.library.R;

public class ApplyOrAppraiseActivity extends BaseActivity {

    private int type; // 1 申请退货  2 评价
    private String id;

    public static void actionStart(Context mContext, int type, String id) {
        mContext.startActivity(new Intent(mContext, ApplyOrAppraiseActivity.class)
                .putExtra("type", type)
                .putExtra("id", id));
    }

    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
        type = intent.getIntExtra("type", 0);
        id = intent.getStringExtra("id");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        // Only type 1 gets the return title; any other value, including the default 0, gets the
        // appraisal title.
        return new DefaultTitlebar.Builder(this)
                .setTitle(type == 1 ? "申请退货" : "评价")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
    }

    @Override
    public void initData() {
        mFragmentManager.beginTransaction()
                .replace(R.id.fl_fragment, ApplyForReturnOfGoodsFragment.getInstance(type, id)).commit();
    }
}
