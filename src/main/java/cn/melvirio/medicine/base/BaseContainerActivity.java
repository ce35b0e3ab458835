/*
 * Every startContainerActivity overload fills in nulls and ends in getIntent, which packs the
 * fragment class name, title and argument bundle as extras. initIntent reads them back, and
 * initTitlebar picks either the default bar or none. initData creates the fragment by name with
 * the bundle as its arguments and puts it into fl_fragment.
 */
package cn.melvirio.medicine.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.medicine.library.R;

/**
 * Hosts one fragment, given by its canonical class name, in the content area (fl_fragment).
 * With a title the default title bar with a back button is shown; without one the fragment
 * draws its own top bar.
 */
public class BaseContainerActivity extends BaseActivity {

    private String fragmentName;
    private String title;
    private Bundle bundle;

    public static void startContainerActivity(Context context, String fragmentName) {
        startContainerActivity(context, fragmentName, null, null);
    }

    public static void startContainerActivity(Context context, String fragmentName, String title) {
        startContainerActivity(context, fragmentName, title, null);
    }

    public static void startContainerActivity(Context context, String fragmentName, Bundle bundle) {
        startContainerActivity(context, fragmentName, null, bundle);
    }

    public static void startContainerActivity(Context context, String fragmentName, String title, Bundle bundle) {
        context.startActivity(getIntent(context, fragmentName, title, bundle));
    }

    public static void startContainerActivity(Fragment fragment, String fragmentName) {
        startContainerActivity(fragment, fragmentName, null, null);
    }

    public static void startContainerActivity(Fragment fragment, String fragmentName, String title) {
        startContainerActivity(fragment, fragmentName, title, null);
    }

    public static void startContainerActivity(Fragment fragment, String fragmentName, Bundle bundle) {
        startContainerActivity(fragment, fragmentName, null, bundle);
    }

    public static void startContainerActivity(Fragment fragment, String fragmentName, String title, Bundle bundle) {
        // The intent is started through the fragment, with its activity as context; getActivity
        // returns null while the fragment is detached.
        fragment.startActivity(getIntent(fragment.getActivity(), fragmentName, title, bundle));
    }

    private static Intent getIntent(Context context, String fragmentName, String title, Bundle bundle) {
        Intent intent = new Intent(context, BaseContainerActivity.class)
                .putExtra("fragment", fragmentName)
                .putExtra("title", title)
                .putExtra("bundle", bundle);
        // Starting an activity from a context that is not an activity, such as an application
        // context, needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void initIntent(Intent intent) {
        fragmentName = intent.getStringExtra("fragment");
        title = intent.getStringExtra("title");
        bundle = intent.getBundleExtra("bundle");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        // An empty title, like a null one, gives no title bar.
        return TextUtils.isEmpty(title) ? null : getDefaultTitleBar(title);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
    }

    @Override
    public void initData() {
        // instantiate loads the class by name and sets bundle as its arguments; a name that is not
        // a fragment class fails here.
        Fragment fragment = Fragment.instantiate(mActivity, fragmentName, bundle);
        // replace drops any fragment already in the container.
        mFragmentManager.beginTransaction()
                .replace(R.id.fl_fragment, fragment)
                .commit();
    }
}
