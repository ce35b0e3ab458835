/*
 * Lists courses from API.lectureList matching a keyword, paged 20 at a time, with classType "2" in
 * every request. The key starts from the fragment arguments and changes through refreshByKey,
 * which reloads only on a new value.
 */
package cn.melvirio.medicine.customer.ui.first.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import cn.melvirio.medicine.fragment.HealthCourseListFragment;
import cn.melvirio.medicine.net.API;

import java.util.Map;

/**
 * 搜索课程列表
 */
public class SearchHealthCourseListFragment extends HealthCourseListFragment {

    private String key = "";

    public void refreshByKey(String key) {
        // Null becomes "", and refresh runs only when the key differs from the current one, so
        // repeating the same search does not refetch.
        key = key == null ? "" : key;
        if (!TextUtils.equals(this.key, key)) {
            this.key = key;
            refresh();
        }
    }

    public static SearchHealthCourseListFragment getInstance(String key) {
        SearchHealthCourseListFragment fragment = new SearchHealthCourseListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle bundle) {
        key = bundle.getString("key", "");
    }

    @Override
    public String setUrl() {
        return API.lectureList;
    }

    @Override
    public Map<String, String> setParams() {
        // classType "2" is placed in the base parameters before the keyword and paging values are
        // added.
        Map<String, String> params = API.getParams("classType", "2");
        params.put("keywords", key);
        params.put("pageNo", pageindex + "");
        params.put("pageSize", "20");
        return params;
    }
}
