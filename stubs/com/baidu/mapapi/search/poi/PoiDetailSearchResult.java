// Stand-in for the Baidu search SDK's PoiDetailSearchResult: a result type of OnGetPoiSearchResultListener; never delivered here.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
