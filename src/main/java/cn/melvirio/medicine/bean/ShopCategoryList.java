/*
 * One goods list item; points and price are kept as strings.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class ShopCategoryList implements Serializable {

    public String id;
    public String goodsName;
    public String goodsPoint;// 积分
    public String goodsPrice;
    public String mainImage;
}
