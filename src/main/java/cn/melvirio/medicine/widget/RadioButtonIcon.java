/*
 * Radio button that, when a right compound drawable is set, repositions that drawable and shifts
 * the whole drawing sideways while the normal text drawing runs.
 */
package cn.melvirio.medicine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * 描述:只带图标的RadioButton
 */
public class RadioButtonIcon extends AppCompatRadioButton {

    public RadioButtonIcon(Context context) {
        super(context);
    }

    public RadioButtonIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioButtonIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Index 2 of getCompoundDrawables is the right drawable. Example: a width of 300, text 60 px
     * wide, text size 40, a 24 by 24 drawable and padding 8 give bounds (-120, -2, -96, 22), a
     * bodyWidth of 92 and a shift of (300 - 92) / 6 = 34 with integer division.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //android api中规定数组顺序为:left  top right  bottom

        Drawable drawableRight = getCompoundDrawables()[2];

        if (drawableRight != null) {
            int textWidth = Float.valueOf(this.getPaint().measureText(this.getText().toString())).intValue();
            int textHeight = Float.valueOf(this.getPaint().getTextSize()).intValue();
            int drawableWidth = drawableRight.getIntrinsicWidth();
            int drawHeight = drawableRight.getIntrinsicHeight();
            drawableRight.setBounds((textWidth - getWidth()) / 2,
                    (textHeight - drawHeight) / 2 - textHeight / 4,
                    (textWidth - getWidth()) / 2 + drawableWidth,
                    (textHeight + drawHeight) / 2 - textHeight / 4);
            int bodyWidth = textWidth + drawableWidth + getCompoundDrawablePadding();
            // save runs only under the same null check as restore below, which keeps the two
            // paired and limits the shift to this one draw.
            canvas.save();
            int width = this.getWidth();
            canvas.translate((width - bodyWidth) / 6, 0);
        }
        super.onDraw(canvas);
        if (drawableRight != null) {
            canvas.restore();
        }

    }
}
