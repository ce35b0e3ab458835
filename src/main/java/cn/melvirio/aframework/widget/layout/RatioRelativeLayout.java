/*
 * A RelativeLayout whose height follows its width by a stored ratio. setRatio stores the two terms
 * and requests a layout, and onMeasure replaces the height spec before the normal RelativeLayout
 * measuring.
 */
package cn.melvirio.aframework.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 按宽高比决定高度的 RelativeLayout（高 = 宽 × height / width）；未设置比例时与 RelativeLayout 相同
 */
public class RatioRelativeLayout extends RelativeLayout {

    private int ratioWidth, ratioHeight;

    public RatioRelativeLayout(Context context) {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 宽:高 = ratio:1，1 为正方形
     */
    public void setRatio(int ratio) {
        setRatio(ratio, 1);
    }

    /**
     * 宽:高 = width:height，如 375:125
     */
    public void setRatio(int width, int height) {
        this.ratioWidth = width;
        this.ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both terms must be positive; zero, the default, leaves measuring unchanged.
        if (ratioWidth > 0 && ratioHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, width 750 at 375:125 gives 250; the long product keeps width × height
            // from overflowing int.
            int height = (int) ((long) width * ratioHeight / ratioWidth);
            // EXACTLY overrides whatever height the parent offered.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
