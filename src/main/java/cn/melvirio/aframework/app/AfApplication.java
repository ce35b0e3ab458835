/*
 * Sets up app-wide statics at startup: the application context, AtyUtils.isDebug taken from the
 * debuggable flag, and one shared ImageLoader. ImageLoader fetches images on a three-thread pool,
 * keeps decoded bitmaps in a memory cache sized in bytes, and posts results to the main thread.
 * Before showing a result it checks the view's tag, so a recycled view only shows the image for
 * its latest URL.
 */
package cn.melvirio.aframework.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 框架的 Application：全局 context、图片加载器、网页内容的 HTML 前缀
 */
public class AfApplication extends Application {
    /**
     * Set in onCreate, so it is null until the application has been created.
     */
    public static Context appContext;
    public static ImageLoader imageLoader;
    /** 拼在服务器 HTML 片段前面：适配屏幕宽度，图片不超出屏幕 */
    public static String add = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, "
            + "maximum-scale=1.0, user-scalable=no\"><style>img{max-width:100% !important;height:auto !important;}"
            + "body{margin:0;padding:0;word-wrap:break-word;}</style></head>";

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // True for debuggable builds; the flag is read from the installed application info at
        // runtime.
        AtyUtils.isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        imageLoader = new ImageLoader();
    }

    /**
     * 简单的图片加载：网络地址用 OkHttp 在后台下载，本地路径直接解码，主线程显示；内存里缓存最近的图片。
     * 地址为空或 "null" 时显示占位图。
     */
    public static class ImageLoader {
        private static final int MAX_SIZE = 1280;

        private final OkHttpClient client = new OkHttpClient();
        private final ExecutorService executor = Executors.newFixedThreadPool(3);
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Capacity is one eighth of the heap limit in bytes, and sizeOf counts each bitmap's byte
         * size, e.g. a 256 MB limit gives a 32 MB cache; the least recently used entries are
         * evicted first.
         */
        private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
                (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        public void loadImage(String url, ImageView iv) {
            loadImage(url, iv, 0);
        }

        public void loadImage(final String url, final ImageView iv, final int placeholderResId) {
            // 复用的 item 里可能还有旧的请求，以最后一次的地址为准
            iv.setTag(R.id.af_image_url, url);
            // Empty URLs skip the cache; a cache hit is shown at once, with no placeholder and no
            // download.
            Bitmap cached = TextUtils.isEmpty(url) ? null : cache.get(url);
            if (cached != null) {
                iv.setImageBitmap(cached);
                return;
            }
            // Clearing the image when no placeholder is given stops a recycled view from showing
            // the previous row's picture.
            if (placeholderResId != 0) {
                iv.setImageResource(placeholderResId);
            } else {
                iv.setImageDrawable(null);
            }
            if (TextUtils.isEmpty(url) || "null".equals(url)) {
                return;
            }
            // The worker thread does all IO and decoding; the main-thread handler only applies the
            // result.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = load(url);
                    if (bitmap == null) {
                        return;
                    }
                    cache.put(url, bitmap);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A view rebound to another URL since this request started carries a
                            // different tag, so the old bitmap is not shown, though it stays in
                            // the cache.
                            if (url.equals(iv.getTag(R.id.af_image_url))) {
                                iv.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        }

        private Bitmap load(String url) {
            try {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    return decode(null, url.startsWith("file://") ? url.substring(7) : url);
                }
                Request request = new Request.Builder().url(ZmOkGo.mapUrl(url)).build();
                try (Response response = client.newCall(request).execute()) {
                    // A non-success response or a missing body gives null, which leaves the
                    // placeholder in place.
                    if (!response.isSuccessful() || response.body() == null) {
                        return null;
                    }
                    return decode(response.body().bytes(), null);
                }
            } catch (Exception e) {
                AtyUtils.i("ImageLoader", url + " " + e);
                return null;
            }
        }

        /** 按 MAX_SIZE 缩小解码（bytes 或本地路径） */
        private static Bitmap decode(byte[] bytes, String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            if (bytes != null) {
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            } else {
                BitmapFactory.decodeFile(path, options);
            }
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE) {
                sample *= 2;
            }
            // A fresh Options object clears inJustDecodeBounds for the real decode; the sample
            // loop works as in AfImageActivity, e.g. a width of 3000 gives sample 2.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return bytes != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options)
                    : BitmapFactory.decodeFile(path, options);
        }
    }
}
