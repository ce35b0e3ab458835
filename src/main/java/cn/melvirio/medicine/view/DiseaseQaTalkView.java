/*
 * Pull-to-refresh answer list that is told which answer of which question was deleted.
 */
package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.medicine.bean.DiseaseQaTalkList;

public interface DiseaseQaTalkView extends IPullToRefreshView {

    void delTalkSuccess(String qaId, DiseaseQaTalkList item);
}
