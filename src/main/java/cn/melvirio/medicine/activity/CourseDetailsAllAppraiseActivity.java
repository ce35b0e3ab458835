/*
 * Lists every review of one course. It takes the course id from the "id" extra and closes at once
 * if the id is empty. Otherwise it shows a back-arrow title bar and places
 * CourseDetailsAllAppraiseFragment for that id into fl_fragment, which does the actual loading.
 */
package cn.melvirio.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.fragment.CourseDetailsAllAppraiseFragment;
import cn.melvirio.medicine.library.R;

public class CourseDetailsAllAppraiseActivity extends BaseActivity {
    private String id;

    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
        id = intent.getStringExtra("id");
        // The caller, CourseDetailsActivity, passes course.id here, and an empty id leaves the
        // fragment nothing to query.
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("全部评论")
                .setBackImage(R.drawable.back_black)
                .setLineHeight(0.5f)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
    }

    @Override
    public void initData() {
        // replace rather than add, so calling initData again leaves a single fragment in the
        // container.
        mFragmentManager.beginTransaction().
                replace(R.id.fl_fragment, CourseDetailsAllAppraiseFragment.getInstance(id))
                .commit();
    }
}
