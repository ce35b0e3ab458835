/*
 * Pull-to-refresh question list that is told of praise toggles, new answers and deletions, each
 * with the affected item.
 */
package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.medicine.bean.DiseaseQaList;

public interface DiseaseQaView extends IPullToRefreshView {

    void addPraiseSuccess(DiseaseQaList item, boolean isPraise);

    void addTalkSuccess(String talkId, DiseaseQaList item, String content);

    void delDiseaseQaSuccess(DiseaseQaList item);
}
