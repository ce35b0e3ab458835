/*
 * Customer-app form of MyApplication: it supplies the AES value and the share implementation,
 * starts JPush in initApp with the AtyUtils debug flag, and hands alias requests to the JPush
 * singleton.
 */
package cn.melvirio.medicine.customer.app;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.customer.jpush.JPushUtils;
import cn.melvirio.medicine.customer.share.MyShareInterface;
import cn.melvirio.medicine.share.ShareInterface;

public class CustomerApplication extends MyApplication {

    @Override
    public String getAESValue() {
        return "hyzx_app";
    }

    @Override
    protected ShareInterface initShareInterface() {
        return new MyShareInterface();
    }

    @Override
    protected void initApp() {
        JPushUtils.getInstance().init(this, AtyUtils.isDebug);
    }

    @Override
    public void setAlias(String alias) {
        JPushUtils.getInstance().setAlias(alias);
    }
}
