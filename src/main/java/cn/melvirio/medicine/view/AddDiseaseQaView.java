/*
 * Adds a success callback for posting a question to the category view.
 */
package cn.melvirio.medicine.view;

public interface AddDiseaseQaView extends DiseaseQaCategoryView {

    void addDiseaseQaSuccess();
}
