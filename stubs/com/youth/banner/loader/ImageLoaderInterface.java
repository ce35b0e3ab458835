// Stand-in for youth Banner 1.4: creates and fills the view of one banner page, written from its callers.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {

    /** Shows one item of the list given to Banner.setImages in the page view. */
    void displayImage(Context context, Object path, T imageView);

    /** Creates the view of one page. */
    T createImageView(Context context);
}
