/*
 * Reuses the shared disease Q&A list in user mode, swapping in the current user's list endpoint
 * and query. The event handler patches rows in place so that likes, comments and deletions show up
 * without a reload, except for type 0, which reloads.
 */
package cn.melvirio.medicine.customer.ui.fourth.fragment;

import android.text.TextUtils;

import cn.melvirio.medicine.bean.DiseaseQaList;
import cn.melvirio.medicine.event.DiseaseQaEvent;
import cn.melvirio.medicine.fragment.DiseaseQaListFragment;
import cn.melvirio.medicine.net.API;

import com.squareup.otto.Subscribe;

import java.util.Map;

/**
 * 个人中心疾病问答
 */
public class UserDiseaseQaListFragment extends DiseaseQaListFragment {

    @Override
    protected boolean isUser() {
        return true;
    }

    @Override
    public String setUrl() {
        return "https://www.medshop.example/rest/wendaList";
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams();
        params.put("userId", API.getUserId());
        params.put("pageNo", pageindex + "");
        params.put("pageSize", "20");
        return params;
    }

    @Override
    @Subscribe
    public void updateDiseaseQaEvent(DiseaseQaEvent event) {
        // The loop acts only on the first row whose id matches. Types 1 and 2 add or remove a like
        // and set the flag, types 3 and 4 adjust the comment count, and type 5 removes the row.
        // Any matched type redraws once. The loop stops right after a removal, so the shifted
        // indices are never read.
        if (event.type == 0) {
            refresh();
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                DiseaseQaList data = dataList.get(i);
                if (TextUtils.equals(data.id, event.id)) {
                    switch (event.type) {
                        case 1:
                            data.thumbCount++;
                            data.thumbFlag = "1";
                            break;
                        case 2:
                            data.thumbCount--;
                            data.thumbFlag = "0";
                            break;
                        case 3:
                            data.talkCount++;
                            break;
                        case 4:
                            data.talkCount--;
                            break;
                        case 5: // 删除问答
                            dataList.remove(i);
                            break;
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
