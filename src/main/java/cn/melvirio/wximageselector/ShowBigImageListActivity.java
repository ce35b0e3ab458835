/*
 * Full-screen pager over a list of image addresses taken from the intent, with a position label
 * that follows the page. The list is read once in onCreate and then shared by the adapter and the
 * label. Each page is built on demand as an ImageView filled through the app-wide loader.
 */
package cn.melvirio.wximageselector;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.app.AfApplication;

/**
 * 全屏左右滑动查看大图。extra "images"：图片地址列表，"page"：起始下标。点击图片关闭。
 */
public class ShowBigImageListActivity extends Activity {

    private ArrayList<String> images;
    private TextView tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.af_activity_show_big_image_list);
        images = getIntent().getStringArrayListExtra("images");
        // A missing extra becomes an empty list, so the adapter and the label never see null.
        if (images == null) {
            images = new ArrayList<>();
        }
        // Clamps the start page into range: with 3 images a page of 7 becomes 2 and -1 becomes 0;
        // with no images size-1 is -1, so max gives 0.
        int page = Math.max(0, Math.min(getIntent().getIntExtra("page", 0), images.size() - 1));

        tv_index = (TextView) findViewById(R.id.af_tv_big_image_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.af_vp_big_images);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own key, because instantiateItem returns the view it adds.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                AfApplication.imageLoader.loadImage(images.get(position), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The view must be added to the container here, since the pager only keeps track
                // of the returned object.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // false jumps to the page without scrolling; for page 0 no page change is reported, so the
        // label is set directly afterwards.
        viewPager.setCurrentItem(page, false);
        showIndex(page);
    }

    private void showIndex(int position) {
        // The label counts from one, so position 0 of 5 shows 1/5; an empty list shows nothing.
        tv_index.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
    }
}
