/*
 * An icon with a caption and a count badge, all inflated from one layout. The badge starts hidden;
 * setCount shows it with the number for any non-zero value and hides it again for 0. The other
 * setters change the image, the caption text and the caption colour, the colour coming either from
 * a resource or from a grey level with alpha.
 */
package cn.melvirio.medicine.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.medicine.library.R;

public class DigitalCornerView extends RelativeLayout {

    private Context mContext;

    private ImageView iv_digital_corner_img;
    private TextView tv_digital_corner_intro;
    private TextView tv_count;

    public DigitalCornerView(Context context) {
        this(context, null);
    }

    public DigitalCornerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigitalCornerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initView();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.layout_digital_corner, this);
        iv_digital_corner_img = (ImageView) view.findViewById(R.id.iv_digital_corner_img);
        tv_digital_corner_intro = (TextView) view.findViewById(R.id.tv_digital_corner_intro);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        // Hidden until setCount receives a non-zero value.
        tv_count.setVisibility(GONE);
    }

    public void setDigitalCornerImg(@DrawableRes int res) {
        iv_digital_corner_img.setImageResource(res);
    }

    public void setDigitalCornerIntro(String intro) {
        tv_digital_corner_intro.setText(intro);
    }

    public void setDigitalCornerIntroTextColorRes(@ColorRes int res) {
        tv_digital_corner_intro.setTextColor(ContextCompat.getColor(mContext, res));
    }

    public void setDigitalCornerIntroTextColorValue(int alpha, int colorValue) {
        // Uses colorValue for red, green and blue alike, giving a grey; both arguments are 0–255
        // channel values, so (128, 200) is a half-transparent light grey.
        tv_digital_corner_intro.setTextColor(Color.argb(alpha, colorValue, colorValue, colorValue));
    }

    public void setCount(int value) {
        if (tv_count != null) {
            // Only 0 hides the badge; negative values are shown as their number.
            if (value == 0) {
                tv_count.setVisibility(GONE);
            } else {
                tv_count.setText(value + "");
                tv_count.setVisibility(VISIBLE);
            }
        }
    }
}
