/*
 * Adapts the banner library's image loader: pages are inflated from a chosen layout and filled
 * through the app-wide image loader.
 */
package cn.melvirio.medicine.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.medicine.bean.BannerList;
import cn.melvirio.medicine.library.R;

import com.youth.banner.loader.ImageLoader;

/**
 * Banner pages: each page is the ImageView root of the item layout, showing BannerList.bannerImg.
 */
public class BannerImageLoader extends ImageLoader {

    private int itemLayoutRes;

    public BannerImageLoader() {
        this(R.layout.item_banner);
    }

    public BannerImageLoader(int itemLayoutRes) {
        this.itemLayoutRes = itemLayoutRes;
    }

    @Override
    public ImageView createImageView(Context context) {
        // The layout root must itself be an ImageView, or this cast throws.
        return (ImageView) View.inflate(context, itemLayoutRes, null);
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Each banner item must be a BannerList; prefixing "" turns a null bannerImg into the text
        // "null" instead of passing null on.
        AfApplication.imageLoader.loadImage("" + ((BannerList) path).bannerImg, imageView);
    }
}
