/*
 * Drives the customer's find flows on the main screen through real views: search by type and key,
 * the online doctor filters, clinic sorting and filters, a hospital page, and QR scan results by
 * type. Filter checkboxes open popup windows, and pick() finds their latest root through
 * WindowManagerGlobal to tap entries in turn. FastClickUtil's last tap time and SecondFragment's
 * static department fields are reset before and after each test, so that state never leaks between
 * tests.
 */
package cn.melvirio.medicine.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.activity.WebContentActivity;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.ui.first.activity.HospitalDetailsActivity;
import cn.melvirio.medicine.customer.ui.first.activity.OnlineDoctorListActivity;
import cn.melvirio.medicine.customer.ui.first.activity.SaoYiSaoActivity;
import cn.melvirio.medicine.customer.ui.first.activity.SaoYiSaoResultActivity;
import cn.melvirio.medicine.customer.ui.first.activity.SearchActivity;
import cn.melvirio.medicine.customer.ui.first.activity.SearchResultActivity;
import cn.melvirio.medicine.customer.ui.second.SecondFragment;
import cn.melvirio.medicine.customer.ui.third.activity.MedicineShopDetailsActivity;
import cn.melvirio.medicine.doctor.ui.first.activity.DoctorDetailsActivity;
import cn.melvirio.qrcodescan.ui.ZmQRCodeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Search, online doctors, clinics, a hospital's page, scanning. */
public class FindTest extends AppTest {

    /** A fresh start: no earlier tap (FastClickUtil), no stored department (SecondFragment). */
    @Before
    @After
    public void clearStatics() {
        // Sets the static last tap time to 0, so the first tap of a test is not taken as a double
        // tap of the previous test's last one.
        ReflectionHelpers.setStaticField(FastClickUtil.class, "lastClickTime", 0L);
        SecondFragment.departmentId = "";
        SecondFragment.departmentName = "";
    }

    /** The root view of the window shown last (a popup). */
    static View popup() throws Exception {
        // Reads the list of window root views that WindowManagerGlobal holds by reflection; the
        // last one added is the popup that was opened most recently.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        return views.get(views.size() - 1);
    }

    /** Ticks the filter box, then taps the entries of the popup it opens, in turn. */
    static void pick(View box, String... entries) throws Exception {
        ((CheckBox) box).setChecked(true);
        for (String text : entries) {
            // Each entry can only appear after the previous tap has updated the popup, as province
            // then city does, so the test waits for each one.
            waitFor(() -> find(popup(), text) != null);
            click(find(popup(), text));
        }
    }

    static CustomerMainActivity main() throws Exception {
        CustomerMainActivity main = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        // Runs the main looper's pending tasks, so work the main screen posted during setup has
        // run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps after FastClickUtil's 500 ms (real time) have passed since the last tap. */
    static void tap(View v) throws Exception {
        click(v);
    }

    /** Taps the list row that shows the text. */
    static void tapRow(View root, String text) throws Exception {
        View v = find(root, text);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        tap(v);
    }

    static void waitText(View root, String text, boolean shown) throws Exception {
        waitFor(() -> texts(root).contains(text) == shown);
    }

    @Test
    public void searchListsEachTypeWithTheKey() throws Exception {
        CustomerMainActivity main = main();
        tap(main.findViewById(R.id.rl_top_search));
        SearchActivity search = next(main, SearchActivity.class);
        waitText(search.getWindow().getDecorView(), "仁和诊所", true); // hot words of type 1
        // An empty key still searches. The first result page shows clinics, including "西湖中医馆".
        tap(search.findViewById(R.id.tv_search)); // an empty key still searches
        SearchResultActivity result = next(search, SearchResultActivity.class);
        View root = result.getWindow().getDecorView();
        waitText(root, "西湖中医馆", true);
        pick(result.findViewById(R.id.cb_search), "医生");
        waitText(root, "王明", true);
        ((TextView) result.findViewById(R.id.et_search)).setText("李");
        tap(result.findViewById(R.id.tv_search));
        waitText(root, "王明", false);
        assertTrue(texts(root).contains("李芳"));
        ((TextView) result.findViewById(R.id.et_search)).setText("");
        tap(result.findViewById(R.id.tv_search));
        waitText(root, "王明", true);
        // Each pair is a search type and a name that its results must show.
        for (String[] t : new String[][]{{"药店", "惠众药房"}, {"药品", "布洛芬缓释胶囊"}, {"课堂", "儿童发烧怎么办"}}) {
            pick(result.findViewById(R.id.cb_search), t[0]);
            waitText(root, t[1], true);
        }
    }

    @Test
    public void onlineDoctorsFilterByAreaHospitalDepartmentAndName() throws Exception {
        CustomerMainActivity main = main();
        tap(main.findViewById(R.id.main_menu_01));
        OnlineDoctorListActivity list = next(main, OnlineDoctorListActivity.class);
        View root = list.getWindow().getDecorView();
        waitText(root, "李芳", true);
        assertTrue(texts(root).contains("擅长：感冒,高血压,糖尿病"));
        // Choosing "广东省" then "深圳市" hides "王明", and the checkbox then shows the city's name. "不限"
        // clears the area.
        pick(list.findViewById(R.id.cb_nearby), "广东省", "深圳市");
        waitText(root, "王明", false);
        assertEquals("深圳市", ((CheckBox) list.findViewById(R.id.cb_nearby)).getText().toString());
        pick(list.findViewById(R.id.cb_nearby), "不限");
        waitText(root, "王明", true);
        // Hospital, department and key filters combine. The hospital alone hides "李芳", and "儿科"
        // then also hides "王明".
        pick(list.findViewById(R.id.cb_hospital), "市第一人民医院");
        waitText(root, "李芳", false);
        pick(list.findViewById(R.id.cb_department), "儿科");
        waitText(root, "王明", false);
        pick(list.findViewById(R.id.cb_department), "内科");
        waitText(root, "王明", true);
        EditText key = list.findViewById(R.id.et_search);
        key.setText("李");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitText(root, "王明", false);
        // Resetting both filters while the key "李" stays brings back "李芳", whose row opens doctor
        // "3".
        pick(list.findViewById(R.id.cb_hospital), "不限");
        pick(list.findViewById(R.id.cb_department), "不限");
        waitText(root, "李芳", true);
        tapRow(root, "李芳");
        assertEquals("3", next(list, DoctorDetailsActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void clinicsSortAndFilterAndOpenAHospitalPage() throws Exception {
        CustomerMainActivity main = main();
        tap(main.findViewById(R.id.btn_main_tab2));
        View root = main.getWindow().getDecorView();
        waitText(root, "西湖中医馆", true);
        // Sorting by "好评" keeps "西湖中医馆" within "浙江省 杭州市" and hides "仁和诊所".
        pick(main.findViewById(R.id.cb_default), "好评");
        pick(main.findViewById(R.id.cb_nearby), "浙江省", "杭州市");
        waitText(root, "仁和诊所", false);
        assertTrue(texts(root).contains("西湖中医馆"));
        pick(main.findViewById(R.id.cb_nearby), "不限");
        // "儿科" hides both "西湖中医馆" and "市第一人民医院". "内科" brings the hospital back.
        pick(main.findViewById(R.id.cb_department), "儿科");
        waitText(root, "西湖中医馆", false);
        assertFalse(texts(root).contains("市第一人民医院"));
        pick(main.findViewById(R.id.cb_department), "内科");
        waitText(root, "市第一人民医院", true);
        tapRow(root, "市第一人民医院");
        HospitalDetailsActivity hospital = next(main, HospitalDetailsActivity.class);
        View page = hospital.getWindow().getDecorView();
        waitFor(() -> texts(page).containsAll(java.util.Arrays.asList("感冒灵颗粒", "市第一人民医院", "王明", "内科")));
        assertTrue(texts(page).containsAll(java.util.Arrays.asList("市第一人民医院", "王明", "内科")));
        tap(hospital.findViewById(R.id.tv_hospital_info));
        Intent info = shadowOf(hospital).getNextStartedActivity();
        assertEquals(WebContentActivity.class.getName(), info.getComponent().getClassName());
        // The hospital info screen gets the hospital's HTML introduction as dataContent.
        assertEquals("<p>三级甲等综合医院。</p>", info.getStringExtra("dataContent"));
        GridView grid = hospital.findViewById(R.id.gv_doctor);
        // The grid's adapter builds the doctor cell with no parent view, and the cell's own
        // listener opens doctor "1".
        tap(grid.getAdapter().getView(0, null, grid));
        assertEquals("1", next(hospital, DoctorDetailsActivity.class).getIntent().getStringExtra("id"));
    }

    private static SaoYiSaoActivity scanner() {
        return Robolectric.buildActivity(SaoYiSaoActivity.class).setup().get();
    }

    /**
     * Hands the text to the scanner fragment as a decoded result, so no camera is used.
     */
    private static void scan(SaoYiSaoActivity activity, String text) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.rl_fragment);
        ((ZmQRCodeFragment) f).deliverResult(text);
    }

    @Test
    public void aScanOpensWhatItsTypeNames() throws Exception {
        // FLASHLIGHT is a normal permission: a device grants it at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.FLASHLIGHT);
        CustomerMainActivity main = main();
        tap(main.findViewById(R.id.rl_top_sao));
        // Advances 100 ms so the scanner screen started by the tap has been recorded before next()
        // reads it.
        idleFor(100);
        SaoYiSaoActivity sao = next(main, SaoYiSaoActivity.class);
        // JSON type 1 opens a hospital page and finishes the scanner. Type 2 opens a pharmacy
        // store and type 3 a doctor, each with the given id.
        scan(sao, "{\"type\":\"1\",\"id\":\"2\"}");
        assertTrue(sao.isFinishing());
        HospitalDetailsActivity hospital = next(sao, HospitalDetailsActivity.class);
        waitText(hospital.getWindow().getDecorView(), "仁和诊所", true);
        sao = scanner();
        scan(sao, "{\"type\":\"2\",\"id\":\"1\"}");
        assertEquals("1", next(sao, MedicineShopDetailsActivity.class).getIntent().getStringExtra("id"));
        sao = scanner();
        scan(sao, "{\"type\":\"3\",\"id\":\"3\"}");
        DoctorDetailsActivity doctor = next(sao, DoctorDetailsActivity.class);
        waitText(doctor.getWindow().getDecorView(), "李芳", true);
        sao = scanner();
        // Text that is not JSON opens the result screen as plain text with a copy button. A URL
        // opens it with a visit button.
        scan(sao, "挂号请到二楼");
        SaoYiSaoResultActivity text = next(sao, SaoYiSaoResultActivity.class);
        assertTrue(texts(text.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("文本内容：", "挂号请到二楼", "复制文本内容")));
        sao = scanner();
        scan(sao, "https://example.org/a");
        SaoYiSaoResultActivity link = next(sao, SaoYiSaoResultActivity.class);
        assertTrue(texts(link.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("网址：", "访问网址")));
    }
}
