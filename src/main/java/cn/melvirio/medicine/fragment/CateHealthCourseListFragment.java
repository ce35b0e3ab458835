/*
 * Lists health courses for one category, or the hot courses when the category id is "-1". It plugs
 * its URL and paging parameters into the inherited HealthCourseListFragment. It adds the search
 * keyword held in the static HealthCourseListActivity.key, and reloads when a search event of type
 * 1 arrives.
 */
package cn.melvirio.medicine.fragment;

import android.os.Bundle;

import cn.melvirio.medicine.activity.HealthCourseListActivity;
import cn.melvirio.medicine.event.CourseSearchEvent;
import cn.melvirio.medicine.net.API;

import com.squareup.otto.Subscribe;

import java.util.Map;

public class CateHealthCourseListFragment extends HealthCourseListFragment {

    private String categoryId = "";

    public static CateHealthCourseListFragment getInstance(String categoryId) {
        CateHealthCourseListFragment fragment = new CateHealthCourseListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle arguments) {
        categoryId = arguments.getString("categoryId", "");
    }


    @Override
    public String setUrl() {
        return API.lectureList;
    }

    @Override
    public Map<String, String> setParams() {
        // The keyword is read from a static field shared across fragments, so each request uses
        // whatever search text is current at that moment.
        Map<String, String> params = API.getParams("classType", "2");
        params.put("pageNo", "" + pageindex);
        params.put("pageSize", "" + 20);
        params.put("kewWords", HealthCourseListActivity.key);
        // "-1" sends lectureHot "1" and no class id; any other value is sent as lectureClassId.
        if (categoryId.equals("-1")) {
            params.put("lectureHot", "1");// 1是热门
        } else {
            params.put("lectureClassId", categoryId);
        }
        return params;
    }
    // 课程搜索
    @Subscribe
    public void updateCourseSearchEvent(CourseSearchEvent event) {
        // Other event types are ignored; refresh makes the next request pick up the updated key.
        if (event.type == 1) {
            refresh();
        }
    }
}
