package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.FeedBackType;

import java.util.List;

/**
 * setFeedBackType gets null when the request failed.
 */
public interface FeedBackView extends IBaseView {

    void setFeedBackType(List<FeedBackType> datas);

    void feedBackSuccess();
}
