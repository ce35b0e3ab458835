package cn.melvirio.medicine.customer.bean;

import java.io.Serializable;

/**
 * An activity of a shop (actList); no field is read.
 */
public class MedicineActList implements Serializable {
}
