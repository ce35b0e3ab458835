// Stand-in for the Baidu search SDK's PoiSearch: there is no place-search service here. A search is
// answered, on the main thread, from the places the host hands over in PLACES (none by default):
// page 0 gets those whose name or address holds the keyword; no match gives an error.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public static final List<PoiInfo> PLACES = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(final PoiCitySearchOption option) {
        final List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo poi : PLACES) {
            if (option.pageNum == 0 && option.keyword != null
                    && ((poi.name != null && poi.name.contains(option.keyword)) || (poi.address != null && poi.address.contains(option.keyword)))) {
                found.add(poi);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    PoiResult result = new PoiResult();
                    result.error = found.isEmpty() ? SearchResult.ERRORNO.NETWORK_ERROR : SearchResult.ERRORNO.NO_ERROR;
                    result.allPoi = found;
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
