/*
 * Covers the pharmacy tab of the customer main screen and the goods list of one category, and
 * holds static helpers that the other tests in this package import. openPharmacyTab walks from the
 * start screen to tab 3, and tab finds that tab's fragment view. inRow, tapRow and names search
 * view trees by shown text or id. count reads a cart row's count from the store, and open checks a
 * started intent and builds its activity. The tests assert rendered text, intent extras and store
 * changes after taps, waiting wherever a request must answer first.
 */
package cn.melvirio.medicine.customer.ui.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.base.BaseContainerActivity;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.CustomerStartActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.ui.third.activity.CateMedicineGoodsListActivity;
import cn.melvirio.medicine.customer.ui.third.activity.MedicineShopDetailsActivity;
import cn.melvirio.medicine.customer.ui.third.fragment.CustomerShoppingCartFragment;
import cn.melvirio.medicine.customer.ui.third.fragment.RecommendMedicineShopListFragment;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The pharmacy tab and the goods of a category. */
public class PharmacyTabTest extends AppTest {

    /** From the launcher to tab 3, as a user taps it. */
    static CustomerMainActivity openPharmacyTab() throws Exception {
        // The flag is stored in the app's shared preferences before the start screen is built, so
        // it is already there when the screen reads it.
        API.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("is_agree", true).apply();
        CustomerStartActivity start = Robolectric.buildActivity(CustomerStartActivity.class).setup().get();
        // Idles before next() looks for the main activity that the start screen launches.
        idleFor(3500);
        CustomerMainActivity main = next(start, CustomerMainActivity.class);
        main.findViewById(R.id.btn_main_tab3).performClick();
        View root = tab(main);
        // Waiting for a shop name and a category name ensures the tab's requests have answered.
        waitFor(() -> texts(root).contains("惠众药房") && texts(root).contains("退烧止痛"));
        return main;
    }

    /** The view of tab 3 (the other tabs' views stay in the container, hidden). */
    static View tab(CustomerMainActivity main) throws Exception {
        // The one-element array lets the lambda assign a value. The loop keeps the view of the
        // last ThirdFragment it meets, and a null view keeps the wait going until that view
        // exists.
        View[] view = new View[1];
        waitFor(() -> {
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                view[0] = f instanceof ThirdFragment ? f.getView() : view[0];
            }
            return view[0] != null;
        });
        return view[0];
    }

    /** The view with this id in the nearest row around the view showing the text. */
    static View inRow(View root, String text, int id) {
        View v = find(root, text);
        // The assert message names the missing text.
        assertNotNull("no \"" + text + "\"", v);
        // findViewById also matches the view itself. Climbing from the text stops at the nearest
        // ancestor that holds the id, so the id found belongs to that text's row rather than to
        // another row.
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /** Taps the view after FastClickUtil's 500 ms (real time) since the last tap, which would drop it. */
    static void tap(View v) throws InterruptedException {
        click(v);
    }

    /** Taps the list row showing the text. */
    public static void tapRow(View root, String text) throws InterruptedException {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\"", v);
        // Climbs to the direct child of the RecyclerView, which is the item view that takes the
        // click.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    static int count(cn.melvirio.medicine.backend.Store store, String hmrId) {
        // Reads the row for user "2". A missing row counts as 0, which the tests use to check that
        // deletion has happened.
        JSONObject row = store.first("hisCart", "userId", "2", "hmrId", hmrId);
        return row == null ? 0 : row.getIntValue("count");
    }

    static <T extends Activity> T open(Intent intent, Class<T> type) {
        // Fails with a message when nothing was started, then checks the target class before
        // building the activity.
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void theTabShowsShopsCategoriesAndGoodsAndItsButtonsLeadOn() throws Exception {
        loginCustomer();
        CustomerMainActivity main = openPharmacyTab();
        View root = tab(main);
        List<String> shown = texts(root);
        // Passing shown.toString() as the message prints every collected text when the assert
        // fails.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("闪电购药", "康民大药房", "服务人数：230人",
                "满30减5元", "满68包邮", "感冒灵颗粒", "10g*9袋/盒", "¥ 21.50", "感冒用药", "感冒颗粒", "医疗器械", "口罩")));
        // the recommended-goods grid under the header: the goods marked recommended
        RecyclerView grid = (RecyclerView) ((ViewGroup) root.findViewById(R.id.mBanner).getParent().getParent()).getParent();
        // Reads the adapter's data rather than its views, so goods scrolled out of the grid still
        // count. The order must match exactly.
        List<String> names = new ArrayList<>();
        for (Object g : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) grid.getAdapter()).getData()) {
            names.add(((cn.melvirio.medicine.customer.bean.MedicineGoodsList) g).shangpmc);
        }
        assertEquals("[感冒灵颗粒, 一次性医用口罩, 布洛芬缓释胶囊]", names.toString());

        // The add-to-cart button in the goods row creates cart row "1" with count 1.
        tap(inRow(root, "感冒灵颗粒", R.id.iv_add_cart));
        waitFor(() -> count(server.store(), "1") == 1);

        // A goods row opens the goods details screen with type 3 and its id as a string.
        tapRow(root, "布洛芬缓释胶囊");
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(cn.melvirio.medicine.activity.GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(3, goods.getIntExtra("type", 0));
        assertEquals("3", goods.getStringExtra("id"));

        tapRow(root, "康民大药房");
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(MedicineShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("id"));

        // A category row passes its id as "cateId", here "12".
        tapRow(root, "退烧止痛");
        Intent cate = shadowOf(main).getNextStartedActivity();
        assertEquals("12", cate.getStringExtra("cateId"));

        tap(find(root, "更多"));
        // The more link opens the recommended-shops fragment in a container activity.
        BaseContainerActivity more = open(shadowOf(main).getNextStartedActivity(), BaseContainerActivity.class);
        assertEquals(RecommendMedicineShopListFragment.class.getName(), more.getIntent().getStringExtra("fragment"));
        waitFor(() -> texts(more.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("推荐药店", "康民大药房", "惠众药房")));
    }

    @Test
    public void aCategoryListsItsGoodsSortedFilteredAndSearchedWithTheCartBadge() throws Exception {
        loginCustomer();
        CustomerMainActivity main = openPharmacyTab();
        View tab = tab(main);
        tapRow(tab, "感冒用药");
        CateMedicineGoodsListActivity list = open(shadowOf(main).getNextStartedActivity(), CateMedicineGoodsListActivity.class);
        View root = list.getWindow().getDecorView();
        TextView badge = list.findViewById(R.id.tv_cart_count);
        // Waits for three goods and a badge of "2" before asserting the default order.
        waitFor(() -> names(root).size() == 3 && "2".equals(badge.getText().toString()));
        assertEquals("[感冒灵颗粒, 布洛芬缓释胶囊, 板蓝根颗粒]", names(root).toString());
        // Each tap on the price sort reverses the order, so a different goods comes first each
        // time.
        tap(list.findViewById(R.id.sortViewPrice));
        waitFor(() -> names(root).get(0).equals("布洛芬缓释胶囊"));
        tap(list.findViewById(R.id.sortViewPrice));
        waitFor(() -> names(root).get(0).equals("板蓝根颗粒"));

        // Sets medicine 3's inventory to "0" in the store before filtering, so the in-stock option
        // drops it from the list.
        server.store().get("medicines", "3", "").put("inventoryNum", "0");
        tap(list.findViewById(R.id.tv_choose));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cb_goods_stock).performClick();
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor(() -> names(root).size() == 2 && !names(root).contains("布洛芬缓释胶囊"));

        TextView search = list.findViewById(R.id.et_search);
        search.setText("板蓝根");
        // The search is fired through the editor action, as the keyboard's search key would fire
        // it.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names(root).toString().equals("[板蓝根颗粒]"));

        // Adding that goods raises the badge from 2 to 3.
        tap(inRow(root, "板蓝根颗粒", R.id.iv_add_cart));
        waitFor(() -> "3".equals(badge.getText().toString()));

        tap(list.findViewById(R.id.iv_cart));
        BaseContainerActivity cart = open(shadowOf(list).getNextStartedActivity(), BaseContainerActivity.class);
        assertEquals(CustomerShoppingCartFragment.class.getName(), cart.getIntent().getStringExtra("fragment"));
        waitFor(() -> texts(cart.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("康民大药房", "百草堂药店", "板蓝根颗粒")));
        // The cart opened from the list shows its back icon.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.iv_cart_back).getVisibility());
    }

    @Test
    public void theBadgeStaysHiddenWhenTheCountCannotBeHad() throws Exception {
        loginCustomer();
        // The server stops after login, so every request from the screen fails. The badge then
        // stays empty and INVISIBLE.
        server.stop();
        CateMedicineGoodsListActivity list = Robolectric.buildActivity(CateMedicineGoodsListActivity.class,
                new Intent().putExtra("cateId", "1").putExtra("cateName", "感冒用药")).setup().get();
        waitForAnswers(); // every request of the screen has failed
        TextView badge = list.findViewById(R.id.tv_cart_count);
        assertEquals("", badge.getText().toString());
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    static List<String> names(View root) {
        // Collects the texts of shown tv_name views in tree order.
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getId() == R.id.tv_name && v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        // Children of the rv_tag view are not visited, so any tv_name inside it is left out of the
        // names.
        if (v instanceof ViewGroup && v.getId() != R.id.rv_tag) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
