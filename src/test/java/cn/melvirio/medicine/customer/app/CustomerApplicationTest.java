/*
 * Checks that logging in sets the push alias from the user id, which is "app_2" for the customer
 * user 2 used in these tests.
 */
package cn.melvirio.medicine.customer.app;

import static org.junit.Assert.assertEquals;

import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.customer.jpush.JPushUtils;

import org.junit.Test;

public class CustomerApplicationTest extends AppTest {

    @Test
    public void loginSetsThePushAliasOfTheUser() throws Exception {
        // The alias is cleared first, so the value checked can only come from the login.
        JPushUtils.getInstance().setAlias(null);
        loginCustomer();
        assertEquals("app_2", JPushUtils.getInstance().getAlias());
    }
}
