/*
 * Drives the customer's shipping-address screens through Robolectric against AppTest's local
 * backend, then checks both the rows on screen and the rows in server.store(). The helpers find a
 * screen's first RecyclerView by searching its views and wait on the main looper for rows, because
 * a list fills only after its request answers. UserCouponTest and UserMessageTest reuse recycler.
 * The place picker's search is fed through the static PoiSearch.PLACES. Screens are built one at a
 * time, so a finished screen's result is handed to the screen that opened it with receiveResult.
 */
package cn.melvirio.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.medicine.activity.AddUserAddressActivity;
import cn.melvirio.medicine.activity.ChooseAddressActivity;
import cn.melvirio.medicine.activity.UserAddressListActivity;
import cn.melvirio.medicine.bean.UserAddressList;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.library.R;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Shipping addresses, reached from the "Me" tab, and the picker for an order. */
public class UserAddressTest extends AppTest {

    @After
    public void forgetPlaces() {
        // PLACES is static, so without this the places added in one test would still answer
        // searches in the next.
        PoiSearch.PLACES.clear();
    }

    /**
     * Logs in as the seeded customer, then reaches the list as a user would: the main screen's
     * fourth tab, then its address entry. next fails the test unless that tap started
     * UserAddressListActivity.
     */
    private static UserAddressListActivity openFromMeTab() throws Exception {
        loginCustomer();
        CustomerMainActivity main = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        click(main.findViewById(R.id.btn_main_tab4));
        click(main.findViewById(R.id.tv_user_address));
        return next(main, UserAddressListActivity.class);
    }

    /** The address rows' texts, once the list has answered with rows. */
    static List<String> rows(Activity activity) throws Exception {
        RecyclerView list = recycler(activity.getWindow().getDecorView());
        // Rows arrive only with the address request's answer, so this waits up to AppTest's 10 s
        // for a first child before reading the texts.
        waitFor(() -> list.getChildCount() > 0);
        return texts(list);
    }

    /**
     * Searches depth first, taking children in index order, and returns the first RecyclerView it
     * meets, or null when the tree holds none.
     */
    static RecyclerView recycler(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView r = recycler(((ViewGroup) root).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    static void clickRow(Activity activity, int position, int childId) throws Exception {
        // position counts the list's laid-out children, not adapter items. childId picks the view
        // inside that row, which click presses after the fast-click window.
        click(recycler(activity.getWindow().getDecorView()).getChildAt(position).findViewById(childId));
    }

    @Test
    public void addAnAddressWithTheMapPickerAndSeeItListed() throws Exception {
        UserAddressListActivity list = openFromMeTab();
        // The seeded customer already has one address, so the list must show it before anything is
        // added.
        assertTrue(rows(list).contains("广东省广州市天河区天河路1号"));
        find(list.getWindow().getDecorView(), "添加新地址").performClick();
        // peek leaves the Intent on the stack for next to take. It is kept so the add screen's
        // result can later be handed back to the list as the answer to this request.
        Intent addIntent = shadowOf(list).peekNextStartedActivity();
        AddUserAddressActivity add = next(list, AddUserAddressActivity.class);

        ((TextView) add.findViewById(R.id.et_address_name)).setText("李四");
        ((TextView) add.findViewById(R.id.et_address_phone)).setText("13912345678");
        // The location field opens the map picker, whose started Intent next turns into a running
        // ChooseAddressActivity.
        click(add.findViewById(R.id.tv_address_location));
        ChooseAddressActivity choose = next(add, ChooseAddressActivity.class);
        PoiInfo poi = new PoiInfo();
        poi.name = "体育中心";
        poi.address = "天河路299号";
        poi.province = "广东省";
        poi.city = "广州市";
        poi.area = "天河区";
        poi.location = new LatLng(23.14, 113.33);
        // The picker's search reads PoiSearch.PLACES, so this place is what the query below should
        // find.
        PoiSearch.PLACES.add(poi);
        EditText search = choose.findViewById(R.id.et_search);
        search.setText("体育");
        // The search runs on the keyboard's search action, the way a user submits it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> recycler(choose.getWindow().getDecorView()).getChildCount() > 0);
        click(recycler(choose.getWindow().getDecorView()).getChildAt(0));
        // The picker only records its result. The add screen receives it through receiveResult,
        // which matches it to the request by an Intent for the picker's component.
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        shadowOf(add).receiveResult(new Intent(add, ChooseAddressActivity.class), Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        // The area field joins the chosen place's province, city and area. The detail field takes
        // its street address.
        assertEquals("广东省广州市天河区", ((TextView) add.findViewById(R.id.tv_address_area)).getText().toString());
        assertEquals("天河路299号", ((TextView) add.findViewById(R.id.et_address_info)).getText().toString());

        click(add.findViewById(R.id.tv_address_confirm));
        // Saving answers by request, and the add screen finishes only once that answer has come.
        waitFor(add::isFinishing);
        // The list reloads when it gets the add screen's OK result, delivered here with the Intent
        // kept earlier.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, new Intent());
        waitFor(() -> texts(recycler(list.getWindow().getDecorView())).contains("李四"));
        // The stored row must hold the picked latitude as a string and the place's area under the
        // country key.
        JSONObject saved = server.store().first("addresses", "shouhr", "李四");
        assertEquals("23.14", saved.getString("addrLat"));
        assertEquals("天河区", saved.getString("country"));
    }

    /** A second, not default, address of the seeded customer. */
    private void addSecondAddress() {
        JSONObject row = new JSONObject();
        // id 9 and defaultFlag 0 make this the second, non-default address that the later tests
        // set as default, delete or pick.
        for (String[] kv : new String[][]{{"id", "9"}, {"userId", "2"}, {"shouhr", "王五"}, {"shdh", "13700000000"},
                {"province", "广东省"}, {"city", "深圳市"}, {"country", "南山区"}, {"shdz", "科技路2号"}, {"defaultFlag", "0"}}) {
            row.put(kv[0], kv[1]);
        }
        // It is written straight into the store before login, so the list's first request already
        // returns it.
        server.store().table("addresses").add(row);
    }

    /**
     * A validation toast appears during click's looper run, so reading it right away sees it. The
     * toast is never cleared, so when nothing new is shown the previous text comes back.
     */
    private static String toastAfterConfirm(AddUserAddressActivity add) throws Exception {
        click(add.findViewById(R.id.tv_address_confirm));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void editChecksTheFieldsThenDefaultAndDeleteAskFirstAndLast() throws Exception {
        addSecondAddress();
        loginCustomer();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserAddressListActivity.class);
        UserAddressListActivity list = Robolectric.buildActivity(UserAddressListActivity.class, open).setup().get();
        // Row 0 is the seeded address, and its first text is the recipient.
        assertEquals("张三", rows(list).get(0));
        // Without isReturn, tapping a row body must not finish the list.
        clickRow(list, 0, R.id.ll_address);
        assertFalse(list.isFinishing());

        clickRow(list, 0, R.id.tv_address_edit);
        Intent editIntent = shadowOf(list).peekNextStartedActivity();
        AddUserAddressActivity edit = next(list, AddUserAddressActivity.class);
        assertNotNull(find(edit.getWindow().getDecorView(), "编辑地址"));
        assertEquals("广东省广州市天河区", ((TextView) edit.findViewById(R.id.tv_address_area)).getText().toString());
        TextView name = edit.findViewById(R.id.et_address_name), phone = edit.findViewById(R.id.et_address_phone);
        // Each check is tested on its own: first an empty name, then a short phone, then an empty
        // detail. Each field is fixed before the next one is broken.
        name.setText("");
        assertEquals("请输入收货人姓名", toastAfterConfirm(edit));
        name.setText("张三丰");
        phone.setText("1380000");
        assertEquals("请输入正确的手机号", toastAfterConfirm(edit));
        ((TextView) edit.findViewById(R.id.et_address_info)).setText("");
        phone.setText("13800000002");
        assertEquals("请输入详细地址", toastAfterConfirm(edit));
        ((TextView) edit.findViewById(R.id.et_address_info)).setText("天河路3号");
        // The fields are now valid. The save answers later, so the test waits for the screen to
        // finish instead of checking a toast.
        toastAfterConfirm(edit);
        waitFor(edit::isFinishing);
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, new Intent());
        waitFor(() -> texts(recycler(list.getWindow().getDecorView())).contains("广东省广州市天河区天河路3号"));
        // Row id 1 is the seeded address, which the edit updated in place.
        assertEquals("张三丰", server.store().get("addresses", "1", "").getString("shouhr"));

        // Cleared so that the null check below proves the first tap showed no dialog.
        ShadowDialog.reset();
        // Tapping default on the address that is already the default asks nothing.
        clickRow(list, 0, R.id.tv_address_default);
        assertNull(ShadowDialog.getLatestDialog());
        // The second address asks for confirmation first, and confirming makes it the default.
        clickRow(list, 1, R.id.tv_address_default);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定设置该收货地址为默认？"));
        clickInDialog("确定");
        // After the reload the new default leads the list, and the old one's stored flag has
        // dropped to 0.
        waitFor(() -> "王五".equals(texts(recycler(list.getWindow().getDecorView())).get(0)));
        assertEquals("0", server.store().get("addresses", "1", "").getString("defaultFlag"));

        // Row 0 is now the second address. Deleting it asks first too, and afterwards the seeded
        // address is back on top and stored as default again.
        clickRow(list, 0, R.id.tv_address_del);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定删除该收货地址吗？"));
        clickInDialog("确定");
        waitFor(() -> !texts(recycler(list.getWindow().getDecorView())).contains("王五"));
        assertEquals("张三丰", rows(list).get(0));
        assertEquals("1", server.store().get("addresses", "1", "").getString("defaultFlag"));
    }

    @Test
    public void theOrderPickerReturnsTheTappedAddress() throws Exception {
        addSecondAddress();
        loginCustomer();
        // As BaseAddOrderActivity and AddOrderActivity open it, for request 10002.
        UserAddressListActivity list = Robolectric.buildActivity(UserAddressListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserAddressListActivity.class).putExtra("isReturn", true)).setup().get();
        assertTrue(rows(list).contains("王五"));
        // Row 1 is the second address. With isReturn, the tap finishes the list with that address
        // as the OK result.
        clickRow(list, 1, R.id.ll_address);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The result carries the whole UserAddressList as a Serializable under the address extra.
        UserAddressList picked = (UserAddressList) shadowOf(list).getResultIntent().getSerializableExtra("address");
        assertEquals("9", picked.id);
        assertEquals("科技路2号", picked.shdz);
    }
}
