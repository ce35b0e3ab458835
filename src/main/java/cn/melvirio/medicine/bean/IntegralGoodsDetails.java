package cn.melvirio.medicine.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An integral goods list item plus its details.
 */
public class IntegralGoodsDetails extends ShopCategoryList implements Serializable {

    public String goodsInfo;// 商品详情（HTML）
    public List<String> goodsPhotos;
}
