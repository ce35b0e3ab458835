/*
 * Exercises the logged-in customer's favourites screen after one more medicine favourite is added
 * to the store. A course favourite opens a course marked as favourited. Edit mode then deletes one
 * selected goods favourite, then all remaining goods, then all courses, checking the store after
 * each step. Pages are taken from the ViewPager by child index: 0 for goods and 2 for courses. A
 * new screen is opened at the end to show that edit mode does not carry over.
 */
package cn.melvirio.medicine.customer.ui.fourth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.activity.CourseDetailsActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.ui.fourth.activity.UserCollectListActivity;
import cn.melvirio.medicine.customer.ui.third.PharmacyTabTest;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserCollectTest extends AppTest {

    @Test
    public void inEditModeTheSelectedFavouritesAreDeleted() throws Exception {
        loginCustomer();
        // The added record ensures at least one medicine favourite; stored counts it together with
        // any seeded ones.
        server.store().add("collects", new JSONObject().fluentPut("userId", "2").fluentPut("kind", "medicine").fluentPut("targetId", "1"));
        UserCollectListActivity collect = Robolectric.buildActivity(UserCollectListActivity.class).setup().get();
        final View goods = ((android.support.v4.view.ViewPager) collect.findViewById(R.id.viewPager)).getChildAt(0);
        final int stored = server.store().where("collects", "userId", "2", "kind", "medicine").size();
        // Waits until the goods page has data and its delete button exists.
        waitFor(() -> find(goods, "暂无数据") == null && goods.findViewById(R.id.tv_delete) != null);
        // a course favourite opens that course: its favourite flag is read back on the course screen
        final View courses = ((android.support.v4.view.ViewPager) collect.findViewById(R.id.viewPager)).getChildAt(2);
        waitFor(() -> find(courses, "高血压的日常管理") != null);
        PharmacyTabTest.tapRow(courses, "高血压的日常管理");
        CourseDetailsActivity course = next(collect, CourseDetailsActivity.class);
        // The course screen shows it is favourited when its right-hand icon was created from
        // collection1.
        waitFor(() -> shadowOf(((ImageView) course.findViewById(R.id.iv_right_img)).getDrawable()).getCreatedFromResId() == R.drawable.collection1);
        DefaultTitlebar titlebar = (DefaultTitlebar) AppTestViews.titlebar(collect.getWindow().getDecorView());
        click(titlebar.tv_menu);
        // Tapping the title menu enters edit mode, and the menu text turns to "完成".
        assertEquals("完成", titlebar.tv_menu.getText().toString());
        View delete = goods.findViewById(R.id.tv_delete);
        assertTrue(delete.isShown());
        click(delete);
        // Deleting with nothing selected only shows a toast.
        assertEquals("请选择要删除的收藏", ShadowToast.getTextOfLatestToast());
        waitFor(() -> find(goods, "感冒灵颗粒") != null);
        // In edit mode, tapping a row selects it instead of opening it.
        PharmacyTabTest.tapRow(goods, "感冒灵颗粒"); // one favourite
        click(delete);
        clickInDialog("确定");
        waitFor(() -> find(goods, "感冒灵颗粒") == null); // the list reloaded
        // Exactly one medicine favourite is removed.
        assertEquals(stored - 1, server.store().where("collects", "userId", "2", "kind", "medicine").size());
        click(goods.findViewById(R.id.tv_selected_all));
        click(delete);
        clickInDialog("确定");
        // Select-all followed by delete must empty every medicine favourite of this user.
        waitFor(() -> server.store().where("collects", "userId", "2", "kind", "medicine").isEmpty());
        click(courses.findViewById(R.id.tv_selected_all));
        click(courses.findViewById(R.id.tv_delete));
        clickInDialog("确定");
        waitFor(() -> server.store().where("collects", "userId", "2", "kind", "lecture").isEmpty());
        assertTrue(stored > 0);
        // Deleting goods and courses leaves the single doctor favourite untouched.
        assertEquals(1, server.store().where("collects", "userId", "2", "kind", "doctor").size());

        UserCollectListActivity again = Robolectric.buildActivity(UserCollectListActivity.class).setup().get();
        final View goods2 = ((android.support.v4.view.ViewPager) again.findViewById(R.id.viewPager)).getChildAt(0);
        waitFor(() -> goods2.findViewById(R.id.tv_delete) != null);
        assertFalse(goods2.findViewById(R.id.tv_delete).isShown()); // a new screen is not in edit mode
    }
}
