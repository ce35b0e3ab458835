/*
 * Customer home screen built on MainActivity: it names its four tab fragments by canonical class
 * name, creates a CustomerMainPresenter and attaches itself as its view. Each onResume asks the
 * presenter for the unread count; when the presenter calls setUnreadCount back, the count goes
 * into the static field and an UnreadCountEvent is posted on the bus.
 */
package cn.melvirio.medicine.customer;

import android.widget.TextView;

import cn.melvirio.medicine.activity.MainActivity;
import cn.melvirio.medicine.customer.event.UnreadCountEvent;
import cn.melvirio.medicine.customer.presenter.CustomerMainPresenter;
import cn.melvirio.medicine.customer.ui.first.FirstFragment;
import cn.melvirio.medicine.customer.ui.fourth.FourthFragment;
import cn.melvirio.medicine.customer.ui.second.SecondFragment;
import cn.melvirio.medicine.customer.ui.third.ThirdFragment;
import cn.melvirio.medicine.customer.view.CustomerMainView;
import cn.melvirio.medicine.net.API;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;

/**
 * Customer home screen: the MainActivity tab shell with the four customer tabs.
 */
@Route(path = "/customer/activity/main")
public class CustomerMainActivity extends MainActivity<CustomerMainPresenter> implements CustomerMainView {

    /**
     * Static, so code without a reference to this activity can read the last count; it keeps its
     * value across instances.
     */
    public static int unreadCount;// 未读消息数量

    /**
     * Static helper passing to API.setUnreadLabel; it shares its name with the instance callback
     * below but takes a TextView too.
     */
    public static void setUnreadCount(TextView tv, int count) {
        API.setUnreadLabel(tv, count);
    }

    @Override
    protected List<String> initCanonicalNameList() {
        List<String> list = new ArrayList<>();
        list.add(FirstFragment.class.getCanonicalName());
        list.add(SecondFragment.class.getCanonicalName());
        list.add(ThirdFragment.class.getCanonicalName());
        list.add(FourthFragment.class.getCanonicalName());
        return list;
    }

    @Override
    public CustomerMainPresenter initPresenter() {
        return new CustomerMainPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every resume, so the count is fetched again each time this screen comes back to
        // the front.
        mPresenter.getUnreadCount();
    }

    @Override
    public void setUnreadCount(int count) {
        unreadCount = count;
        // The event carries no data; receivers read unreadCount.
        BusProvider.getInstance().post(new UnreadCountEvent());
    }
}
