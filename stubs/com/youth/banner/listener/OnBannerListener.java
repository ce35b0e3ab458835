// Stand-in for youth Banner 1.4: the page-click callback of Banner, written from its callers.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position: 0-based index into the list given to setImages. */
    void OnBannerClick(int position);
}
