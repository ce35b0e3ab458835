/*
 * A compound layout that inflates a ratio-sized container holding a Banner, then fills that banner
 * either from a server request keyed by banner type or from a plain list of image strings. Both
 * paths end in setBanner. It binds the images with a loader built from the current item layout
 * resource, and it opens goods details on a tap when the item has a target. The margin, ratio and
 * style setters act on the inflated children. The item layout must be set before setBanner is
 * called for it to take effect.
 */
package cn.melvirio.medicine.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.aframework.widget.layout.RatioRelativeLayout;
import cn.melvirio.medicine.activity.GoodsDetailsActivity;
import cn.melvirio.medicine.bean.BannerList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BannerView extends LinearLayout {

    private Context mContext;
    private RatioRelativeLayout mBannerRatio;
    private Banner mBanner;

    /**
     * Item layout given to each new BannerImageLoader; changing it only affects later setBanner
     * calls.
     */
    private int layoutRes = R.layout.item_banner;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initView();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.layout_banner_view, this);

        mBannerRatio = (RatioRelativeLayout) view.findViewById(R.id.mBannerRatio);
        mBanner = (Banner) view.findViewById(R.id.mBanner);
    }

    public void setMarginValue(int left, int top, int right, int bottom) {
        // Assumes the container's layout params are margin params, and changes that params object
        // in place.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mBannerRatio.getLayoutParams();
        marginLayoutParams.setMargins(left, top, right, bottom);
    }

    public void setBannerStyle(int bannerStyle) {
        mBanner.setBannerStyle(bannerStyle);
    }

    public void setBannerRatio(int ratio) {
        mBannerRatio.setRatio(ratio);
    }

    public void setBannerLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setBannerRatio(int width, int height) {
        mBannerRatio.setRatio(width, height);
    }

    public void getBannerList(int bannerType) {
        Map<String, String> map = API.getParams();
        map.put("bannerType", "" + bannerType);
        // The hosting context must implement IBaseView, or this cast throws ClassCastException; it
        // supplies the request tag and is passed to the listener.
        final IBaseView mBaseView = (IBaseView) mContext;
        ZmOkGo.request(API.getBannerList, map)
                .tag(mBaseView.getRequestTag())
                .execute(new OkGoDatasListener<BannerList>(mBaseView, "获取轮播图数据", BannerList.class) {
                    @Override
                    public void onDatasResponse(List<BannerList> datas) {
                        // A null or empty reply leaves whatever banner is already showing.
                        if (datas != null && datas.size() > 0) {
                            setBanner(datas);
                        }
                    }
                });
    }

    /**
     * Each string becomes a BannerList with only bannerImg set, so its bannerTo stays unset.
     */
    public void setBannerOfString(List<String> banners) {
        List<BannerList> bannerImgs = new ArrayList<>();
        for (String banner : banners) {
            BannerList bannerList = new BannerList();
            bannerList.bannerImg = banner;
            bannerImgs.add(bannerList);
        }
        setBanner(bannerImgs);
    }

    public void setBanner(final List<BannerList> banners) {
        mBanner.setImages(banners)
                .setImageLoader(new BannerImageLoader(layoutRes))
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // position indexes into the same list that was given to setBanner.
                        BannerList item = banners.get(position);
                        // Items without a target ignore the tap. App type 2 opens details with the
                        // extra argument 3, and every other type uses the two-argument form.
                        if (!TextUtils.isEmpty(item.bannerTo)) {
                            if (API.getAppType(mContext) == 2) {
                                GoodsDetailsActivity.actionActivity(mContext, 3, item.bannerTo);
                            } else {
                                GoodsDetailsActivity.actionActivity(mContext, item.bannerTo);
                            }
                        }
                    }
                }).start();
    }

}
