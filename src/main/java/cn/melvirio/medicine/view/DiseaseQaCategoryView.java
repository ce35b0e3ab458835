package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.DiseaseQaCategory;

import java.util.List;

/**
 * datas is null when the request failed.
 */
public interface DiseaseQaCategoryView extends IBaseView {

    void setDiseaseQaCategory(List<DiseaseQaCategory> datas);
}
