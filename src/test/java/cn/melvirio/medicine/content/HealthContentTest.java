package cn.melvirio.medicine.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.activity.AddDiseaseQaActivity;
import cn.melvirio.medicine.activity.CourseDetailsActivity;
import cn.melvirio.medicine.activity.CourseDetailsAllAppraiseActivity;
import cn.melvirio.medicine.activity.DiseaseQaDetailsActivity;
import cn.melvirio.medicine.activity.DiseaseQaListActivity;
import cn.melvirio.medicine.activity.GoodsDetailsActivity;
import cn.melvirio.medicine.activity.HealthCourseListActivity;
import cn.melvirio.medicine.activity.IntegralShopActivity;
import cn.melvirio.medicine.activity.LoginActivity;
import cn.melvirio.medicine.base.BaseContainerActivity;
import cn.melvirio.medicine.bean.DiseaseQaList;
import cn.melvirio.medicine.bean.HealthCourseList;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.ui.first.FirstFragment;
import cn.melvirio.medicine.customer.ui.second.SecondFragment;
import cn.melvirio.medicine.doctor.DoctorMainActivity;
import cn.melvirio.medicine.library.R;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Health courses, disease Q&A and the home feed. */
public class HealthContentTest extends AppTest {

    /**
     * Depth-first search for the first RecyclerView under root, or null when there is none. It is
     * measured and laid out at 1080 x 20000 px with EXACTLY specs, so every row of a short list is
     * laid out and getChildAt(i) returns it. Calling it again on a RecyclerView just lays it out
     * again, which picks up rows added since the last call.
     */
    private static RecyclerView list(View root) {
        if (root instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) root;
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 20000);
            return rv;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView rv = list(((ViewGroup) root).getChildAt(i));
                if (rv != null) return rv;
            }
        }
        return null;
    }

    /** The first page's list (tab 推荐) of a tabbed list screen. */
    private static RecyclerView firstTab(android.support.v4.app.FragmentActivity a) throws Exception {
        // Fragments are added after setup, so the wait keeps get(0) from failing on an empty list.
        waitFor(() -> !a.getSupportFragmentManager().getFragments().isEmpty());
        return list(a.getSupportFragmentManager().getFragments().get(0).getView());
    }

    /**
     * Throws ClassCastException if the list's adapter is not a BaseQuickAdapter.
     */
    private static List<?> data(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /** Clicks after FastClickUtil's 500 ms (real time) has passed. */
    private static void tap(View v) throws InterruptedException {
        click(v);
    }

    /**
     * Fills the dialog's input and taps its send button, so the dialog must be one that holds
     * et_content and tv_send.
     */
    private static void send(Dialog dialog, String text) throws InterruptedException {
        ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        tap(dialog.findViewById(R.id.tv_send));
    }

    /**
     * The home feed holds two Q&A items. The department, course and Q&A rows each open their own
     * screen.
     */
    @Test
    public void homeFeedShowsFeaturedQaDepartmentsAndCoursesAndLinksToTheirScreens() throws Exception {
        CustomerMainActivity main = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        FirstFragment home = (FirstFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_main_fragment);
        RecyclerView feed = list(home.getView());
        // The feed's data and the section texts load separately, so the test waits for both before
        // reading item 0.
        waitFor(() -> data(feed).size() == 2
                && texts(home.getView()).containsAll(java.util.Arrays.asList("内科", "儿科", "皮肤科", "儿童发烧怎么办", "专家：李芳")));
        assertEquals("高血压需要终身吃药吗？", ((DiseaseQaList) data(feed).get(0)).content);

        tap(home.getView().findViewById(R.id.tv_question));
        next(main, DiseaseQaListActivity.class);
        tap(home.getView().findViewById(R.id.tv_course));
        next(main, HealthCourseListActivity.class);
        tap(home.getView().findViewById(R.id.tv_department));
        // The department link and a department row both go to tab index 2 of the main screen.
        // Tapping a row also stores the department's name in SecondFragment's static field.
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("index", 0));
        tap(list(home.getView().findViewById(R.id.rv_department)).getChildAt(1));
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("index", 0));
        assertEquals("儿科", SecondFragment.departmentName);
        tap(list(home.getView().findViewById(R.id.rv_course)).getChildAt(0));
        assertEquals("糖尿病饮食指导", ((HealthCourseList) next(main, CourseDetailsActivity.class).getIntent().getSerializableExtra("data")).lectureName);
        // list(home.getView()) returns the first RecyclerView found depth-first, taken here as the
        // feed. Its row 1 opens the Q&A whose id is "3".
        tap(list(home.getView()).getChildAt(1));
        assertEquals("3", ((DiseaseQaList) next(main, DiseaseQaDetailsActivity.class).getIntent().getSerializableExtra("item")).id);
    }

    /**
     * Covers the course flow: it searches, opens a course, opens its goods, adds a comment (first
     * as a guest, then logged in), adds a favourite, and opens the full comment list.
     */
    @Test
    public void healthCoursesSearchOpenDetailsCommentFavouriteAndSeeAllComments() throws Exception {
        HealthCourseListActivity courses = Robolectric.buildActivity(HealthCourseListActivity.class).setup().get();
        waitFor(() -> texts(courses.getWindow().getDecorView()).contains("慢病管理"));
        RecyclerView hot = firstTab(courses);
        waitFor(() -> data(hot).size() > 1);
        EditText search = courses.findViewById(R.id.search_text);
        search.setText("儿童");
        // Search runs on the keyboard's search action, not on text change, so the action is sent
        // by hand.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> data(hot).size() == 1);
        tap(hot.getChildAt(0));
        CourseDetailsActivity details = next(courses, CourseDetailsActivity.class);
        waitFor(() -> texts(details.getWindow().getDecorView()).contains("用户评价（0）"));
        assertTrue(texts(details.getWindow().getDecorView()).contains("儿童发烧怎么办"));
        // the course's goods come from the customer's pharmacy store and open there (type 3)
        RecyclerView goods = list(details.findViewById(R.id.mFirstGoodsListView));
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 1);
        // list(goods) lays the goods list out again, so its row 0 exists before its price is read.
        assertTrue(texts(list(goods).getChildAt(0)).contains("¥ 21.50"));
        tap(goods.getChildAt(0));
        Intent opened = shadowOf(details).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("type", 0));

        // A guest's comment tap opens the login screen instead of sending. After loginCustomer()
        // the same tap checks the content and shows a toast for empty input.
        tap(details.findViewById(R.id.tv_issue_appraise));
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        loginCustomer();
        tap(details.findViewById(R.id.tv_issue_appraise));
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.et_appraise_content)).setText("退烧贴有用吗");
        tap(details.findViewById(R.id.tv_issue_appraise));
        waitFor(() -> texts(details.getWindow().getDecorView()).contains("用户评价（1）"));
        assertTrue(texts(details.getWindow().getDecorView()).contains("退烧贴有用吗"));

        tap(details.findViewById(R.id.iv_right_img));
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        tap(details.findViewById(R.id.tv_see_all_appraise));
        Activity all = next(details, CourseDetailsAllAppraiseActivity.class);
        waitFor(() -> texts(all.getWindow().getDecorView()).contains("退烧贴有用吗"));

        // a later visit shows the favourite
        HealthCourseList course = new HealthCourseList();
        course.id = "2";
        // A fresh details screen, with only the course id set, has to get the favourite state from
        // the store. It shows this through the collection1 drawable.
        CourseDetailsActivity again = Robolectric.buildActivity(CourseDetailsActivity.class,
                new Intent(details, CourseDetailsActivity.class).putExtra("data", course)).setup().get();
        waitFor(() -> shadowOf(((android.widget.ImageView) again.findViewById(R.id.iv_right_img)).getDrawable()).getCreatedFromResId() == R.drawable.collection1);
    }

    /**
     * A customer can like a Q&A but not comment. The test asks a question with a category, text
     * and one photo, then deletes it from "my questions".
     */
    @Test
    public void customerLikesAsksWithAPhotoAndDeletesInMyQuestions() throws Exception {
        loginCustomer();
        DiseaseQaListActivity qa = Robolectric.buildActivity(DiseaseQaListActivity.class).setup().get();
        waitFor(() -> texts(qa.getWindow().getDecorView()).contains("慢性病"));
        RecyclerView best = firstTab(qa);
        waitFor(() -> data(best).size() == 2);
        tap(best.getChildAt(0).findViewById(R.id.tv_praise_count));
        // Index 2 of the row's texts is the like counter, which shows 1 after a single tap.
        waitFor(() -> "点赞(1)".equals(texts(list(best).getChildAt(0)).get(2)));
        // the plain customer may not comment
        Dialog before = ShadowDialog.getLatestDialog();
        tap(best.getChildAt(0).findViewById(R.id.tv_talk_count));
        // Passes if no new dialog appeared, or if the newest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing());

        tap(find(qa.getWindow().getDecorView(), "提问"));
        AddDiseaseQaActivity ask = next(qa, AddDiseaseQaActivity.class);
        // Confirm checks the category first, then the content. The content toast repeats the
        // input's hint.
        tap(ask.findViewById(R.id.tv_confirm));
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        tap(ask.findViewById(R.id.tv_category));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Confirming the category dialog without changing it selects the class that the store
        // later shows as "1".
        clickInDialog("确定");
        tap(ask.findViewById(R.id.tv_confirm));
        assertEquals(((EditText) ask.findViewById(R.id.et_content)).getHint().toString(), ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.et_content)).setText("头痛三天了");
        ViewGroup photos = ask.findViewById(R.id.mPhotoPickerGridView);
        // The photo grid is laid out by hand so that child 0, the add cell, exists to be tapped.
        photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        photos.layout(0, 0, 1080, 2000);
        tap(photos.getChildAt(0));
        Intent pick = shadowOf(ask).getNextStartedActivity();
        File photo = new File(ask.getCacheDir(), "head.jpg");
        // Writes a 3-byte file, so the picked path points to an existing file when the question is
        // sent.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // Returns the picker result under "select_result" to the ask screen, as the picker would.
        shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        tap(ask.findViewById(R.id.tv_confirm));
        waitFor(ask::isFinishing);
        JSONObject asked = server.store().first("wenda", "wendaInfo", "头痛三天了");
        assertEquals("1", asked.getString("wendaClassId"));
        assertEquals(1, asked.getJSONArray("wendaImg").size());

        CustomerMainActivity main = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        tap(main.findViewById(R.id.btn_main_tab4));
        waitFor(() -> main.findViewById(R.id.tv_user_question) != null);
        tap(main.findViewById(R.id.tv_user_question));
        BaseContainerActivity mine = next(main, BaseContainerActivity.class);
        RecyclerView own = list(mine.findViewById(R.id.fl_fragment));
        // The new question comes first among three, which puts it at row 0 for the delete tap.
        waitFor(() -> data(own).size() == 3);
        assertEquals("头痛三天了", ((DiseaseQaList) data(own).get(0)).content);
        tap(list(own).getChildAt(0).findViewById(R.id.tv_delete));
        clickInDialog("确定");
        waitFor(() -> data(own).size() == 2);
        assertEquals(null, server.store().first("wenda", "wendaInfo", "头痛三天了"));
    }

    /**
     * A doctor opens the Q&A list from a main screen tile, where no ask button is shown. The
     * doctor comments from the list, replies in the details, and deletes the reply there.
     */
    @Test
    public void doctorCommentsFromTheListAndRepliesInTheDetails() throws Exception {
        login("13800000001", "123456", true);
        DoctorMainActivity main = Robolectric.buildActivity(DoctorMainActivity.class).setup().get();
        View tile = find(main.getWindow().getDecorView(), "疾病问答");
        while (!(tile.getParent() instanceof RecyclerView)) tile = (View) tile.getParent();
        tap(tile);
        DiseaseQaListActivity qa = next(main, DiseaseQaListActivity.class);
        assertFalse(texts(qa.getWindow().getDecorView()).contains("提问"));
        RecyclerView best = firstTab(qa);
        waitFor(() -> data(best).size() == 2);
        tap(best.getChildAt(1).findViewById(R.id.tv_talk_count));
        send(ShadowDialog.getLatestDialog(), "建议多休息");
        // Index 3 of row 1's texts is the comment counter, which goes to 2 after this comment.
        waitFor(() -> "评论(2)".equals(texts(list(best).getChildAt(1)).get(3)));
        assertEquals("评论(2)", texts(list(best).getChildAt(1)).get(3));

        tap(best.getChildAt(1));
        // Robolectric records started intents without building the screens, so the details screen
        // is built from the intent the row tap recorded.
        DiseaseQaDetailsActivity details = Robolectric.buildActivity(DiseaseQaDetailsActivity.class,
                new Intent(shadowOf(qa).getNextStartedActivity())).setup().get();
        waitFor(() -> texts(details.getWindow().getDecorView()).contains("建议多休息"));
        assertTrue(texts(details.getWindow().getDecorView()).contains("已帮助3人"));
        tap(details.findViewById(R.id.tv_send));
        send(ShadowDialog.getLatestDialog(), "注意补水");
        waitFor(() -> texts(details.getWindow().getDecorView()).contains("注意补水"));
        // Counts replies for Q&A "1" in the store: the one just sent makes 3, and deleting it
        // brings the count back to 2.
        assertEquals(3, server.store().where("wendaReplies", "wendaId", "1").size());

        View mine = find(details.getWindow().getDecorView(), "注意补水");
        while (mine.findViewById(R.id.tv_talk_del) == null) mine = (View) mine.getParent();
        tap(mine.findViewById(R.id.tv_talk_del));
        clickInDialog("确定"); // 确定删除该条评论？
        waitFor(() -> !texts(details.getWindow().getDecorView()).contains("注意补水"));
        assertEquals(2, server.store().where("wendaReplies", "wendaId", "1").size());
    }

    /**
     * Depth-first search for the first ViewPager that has children, returning its first child
     * page, or null.
     */
    private static View pageOf(View root) {
        if (root instanceof android.support.v4.view.ViewPager && ((ViewGroup) root).getChildCount() > 0) {
            return ((ViewGroup) root).getChildAt(0);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View page = pageOf(((ViewGroup) root).getChildAt(i));
                if (page != null) return page;
            }
        }
        return null;
    }

    @Test
    public void aBannerWithATargetOpensThatGoodsInThePharmacyStore() throws Exception {
        // The store entry is changed before the shop screen is built, so the banner loads with
        // target "2".
        server.store().first("banners", "bannerType", "5").put("bannerTo", "2");
        IntegralShopActivity shop = Robolectric.buildActivity(IntegralShopActivity.class).setup().get();
        waitFor(() -> pageOf(shop.findViewById(R.id.mBanner)) != null);
        // The page is clicked directly, not through tap(), and the test then reads the intent that
        // the banner started.
        pageOf(shop.findViewById(R.id.mBanner)).performClick();
        Intent opened = shadowOf(shop).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("id"));
        assertEquals(3, opened.getIntExtra("type", 0));
    }
}
