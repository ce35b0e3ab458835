/*
 * Checks paging in a list screen: the test logs in the customer and adds 25 point records for user
 * 2 to the backend store. It then opens the point records list inside a container screen and waits
 * for a first page of 20 rows. Scrolling to the last row loads page two. The final wait expects
 * every record of the user on screen, so it relies on the already seeded records plus 25 fitting
 * into two pages.
 */
package cn.melvirio.medicine.base;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.activity.UserIntegralActivity;
import cn.melvirio.medicine.fragment.IntegralRecordListFragment;
import cn.melvirio.medicine.library.R;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RecyclerListTest extends AppTest {

    @Test
    public void aListShowsPageOneAndAppendsPageTwoOnLoadMore() throws Exception {
        loginCustomer();
        // Counts the records the store already holds for this user, so the final total does not
        // depend on the seed data.
        int seeded = server.store().where("pointRecords", "userId", "2").size();
        for (int i = 0; i < 25; i++) {
            JSONObject row = new JSONObject();
            row.put("userId", "2");
            row.put("remark", "签到" + i);
            row.put("pointChange", "1");
            row.put("pointCurrent", "" + i);
            server.store().add("pointRecords", row);
        }
        UserIntegralActivity points = Robolectric.buildActivity(UserIntegralActivity.class).setup().get();
        // The container is started from the points screen with the fragment's class name and a
        // title; next() then picks the started screen up as a built activity.
        BaseContainerActivity.startContainerActivity(points, IntegralRecordListFragment.class.getCanonicalName(), "积分记录");
        BaseContainerActivity container = next(points, BaseContainerActivity.class);
        final IntegralRecordListFragment list = (IntegralRecordListFragment) container.getSupportFragmentManager()
                .findFragmentById(R.id.fl_fragment);
        waitFor(() -> list.dataList.size() == 20);
        RecyclerView recycler = list.recyclerView;
        // Scrolling to the last adapter position is what makes the list request page two. For
        // example, with no seeded records, page two adds the last 5 of the 25.
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        waitFor(() -> list.dataList.size() == 25 + seeded);
        assertEquals(2, list.pageindex);
    }
}
