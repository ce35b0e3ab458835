/*
 * Gets the saved address back as strings: the new id, contact, region, coordinates and default
 * flag.
 */
package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IBaseView;

public interface AddUserAddressView extends IBaseView {

    void addUserAddressSuccess(String id, String name, String mobile, String sheng, String shi, String xian,
                               String lat, String lng, String address, String isDefault);
}
