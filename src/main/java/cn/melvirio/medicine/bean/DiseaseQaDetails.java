package cn.melvirio.medicine.bean;

import java.io.Serializable;

/**
 * The question details answer has the shape of a list item.
 */
public class DiseaseQaDetails extends DiseaseQaList implements Serializable {
}
