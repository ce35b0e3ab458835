package cn.melvirio.medicine.customer.app;

import static org.junit.Assert.assertEquals;

import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.customer.jpush.JPushUtils;

import org.junit.After;
import org.junit.Test;

public class CustomerApplicationTest extends AppTest {

    /** The next test's login clicks at once: let the app's fast-click window (real time) pass first. */
    @After
    public void outlastTheFastClickWindow() throws InterruptedException {
        Thread.sleep(600);
    }

    @Test
    public void loginSetsThePushAliasOfTheUser() throws Exception {
        JPushUtils.getInstance().setAlias(null);
        loginCustomer();
        assertEquals("app_2", JPushUtils.getInstance().getAlias());
    }
}
