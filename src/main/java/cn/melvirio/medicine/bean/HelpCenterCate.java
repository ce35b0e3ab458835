/*
 * A help center category: its name and its HelpCenterList entries.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;
import java.util.List;

public class HelpCenterCate implements Serializable {

    public String name;
    public List<HelpCenterList> list;
}
