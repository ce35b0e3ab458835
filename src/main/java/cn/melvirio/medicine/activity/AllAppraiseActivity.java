/*
 * Opens a screen that hosts AllAppraiseFragment for an id and type passed through activeStart.
 * initData places the fragment into the fl_fragment container.
 */
package cn.melvirio.medicine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.fragment.AllAppraiseFragment;
import cn.melvirio.medicine.library.R;

public class AllAppraiseActivity extends BaseActivity {

    private String id;
    private int type;

    public static void activeStart(Context mContext, String id,int type) {
        mContext.startActivity(new Intent(mContext, AllAppraiseActivity.class)
                .putExtra("id",id)
                .putExtra("type",type));
    }

    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
        id = intent.getStringExtra("id");
        // Falls back to 0 when the extra is missing, and that value is passed on to the fragment.
        type = intent.getIntExtra("type",0);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return getDefaultTitleBar("全部评价");
    }

    /**
     * No layout is set here, so fl_fragment must exist in whatever content BaseActivity provides.
     */
    @Override
    public void initContent(Bundle savedInstanceState) {
    }

    @Override
    public void initData() {
        mFragmentManager.beginTransaction().replace(R.id.fl_fragment, AllAppraiseFragment.getInstance(id,type)).commit();
    }
}
