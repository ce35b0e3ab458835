/*
 * Builds the query from the city, keyword and page in one chain and hands it to the caller's
 * PoiSearch, which must already exist.
 */
package cn.melvirio.medicine.utils;

import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;

/**
 * 百度地图工具
 */
public class BMapUtils {

    /**
     * 城市内关键字检索，pageNum 从 0 开始；结果回调到 PoiSearch 的监听
     */
    public static void searchInCity(PoiSearch poiSearch, String city, String key, int pageNum) {
        poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(key).pageNum(pageNum));
    }
}
