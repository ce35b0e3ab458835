/*
 * Shows one category of the Q&A list by supplying the request URL and paging parameters to the
 * inherited DiseaseQaListFragment machinery. The category id arrives through the fragment
 * arguments, which getInstance sets and initArguments reads back. The id "-1" means the featured
 * list rather than a real category. Login and Q&A events are handled exactly as in the parent, and
 * setParams reads userId on every request, so a refresh after login uses the new user.
 */
package cn.melvirio.medicine.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import cn.melvirio.medicine.bean.DiseaseQaList;
import cn.melvirio.medicine.event.DiseaseQaEvent;
import cn.melvirio.medicine.event.LoginEvent;
import cn.melvirio.medicine.net.API;

import com.squareup.otto.Subscribe;

import java.util.Map;

public class CateDiseaseQaListFragment extends DiseaseQaListFragment {

    /**
     * Stays "" until initArguments runs; "-1" selects the featured list in setParams.
     */
    private String categoryId = "";

    public static CateDiseaseQaListFragment getInstance(String categoryId) {
        CateDiseaseQaListFragment fragment = new CateDiseaseQaListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle arguments) {
        // Falls back to "" when the argument is missing, so the equals checks in setParams never
        // see null.
        categoryId = arguments.getString("categoryId", "");
    }

    @Override
    public String setUrl() {
        return API.wendaList;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams();
        params.put("userId", API.getUserId());
        // For categoryId "-1" this sends wendaClassId "" and bestFlag "1"; for "12" it sends
        // wendaClassId "12" and bestFlag "0".
        params.put("wendaClassId", categoryId.equals("-1") ? "" : categoryId);//被点击分类的id
        params.put("bestFlag", categoryId.equals("-1") ? "1" : "0");
        // pageindex is the inherited page counter; the page size here is fixed at 20.
        params.put("pageNo", "" + pageindex);
        params.put("pageSize", "" + 20);
        return params;
    }

    @Subscribe
    @Override
    public void updateLoginEvent(LoginEvent event) {
        // A login change alters the userId that setParams sends, so the list is requested again.
        refresh();
    }

    @Subscribe
    @Override
    public void updateDiseaseQaEvent(DiseaseQaEvent event) {
        if (event.type == 0) {//刷新
            refresh();
        } else {
            // 根据帖子的id，找到那条帖子
            for (int i = 0; i < dataList.size(); i++) {
                // Only the first item whose id matches is changed, and the method then returns, so
                // removing index i for type 5 cannot skip an element in the loop.
                DiseaseQaList data = dataList.get(i);
                if (TextUtils.equals(data.id, event.id)) {
                    switch (event.type) {
                        case 1://点赞
                            data.thumbCount++;
                            data.thumbFlag = "1";
                            break;
                        case 2://取消点赞
                            data.thumbCount--;
                            data.thumbFlag = "0";
                            break;
                        case 3://评论
                            data.talkCount++;
                            break;
                        case 4://删除评论
                            data.talkCount--;
                            break;
                        case 5://删除
                            dataList.remove(i);
                            break;
                    }
                    // The whole adapter is notified because type 5 changes the list size, not just
                    // one row's content.
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
