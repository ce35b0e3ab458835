/*
 * Draws a vertical wheel of adapter items centred on currentItem and shifted by a pixel offset.
 * Touch drags and scroller animations both go through doScroll, which moves offset and changes
 * currentItem each time offset passes half a row, telling the listeners on each change. On
 * release, a fast gesture starts a fling and anything else starts a short snap through justify.
 * computeScroll feeds the scroller's movement back into doScroll and, when a fling stops, follows
 * it with a snap; justifying tells these two uses of the scroller apart.
 */
package cn.melvirio.aframework.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.aframework.widget.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.aframework.widget.wheel.listener.OnWheelChangedListener;

/**
 * 简单的滚轮选择器：竖直排列适配器的各项，中间一行为当前项；
 * 拖动/甩动切换当前项，每次变化通知 OnWheelChangedListener，松手后对齐到整行。
 */
public class WheelView extends View {

    /**
     * Five full rows; onDraw also draws one row beyond each edge, so rows sliding in during a drag
     * are painted.
     */
    private static final int VISIBLE_ITEMS = 5;

    private ArrayWheelAdapter<?> adapter;
    /**
     * Kept between 0 and count - 1 while the adapter has items, and 0 otherwise.
     */
    private int currentItem;
    private String label;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;

    /** 当前项相对中线的偏移（像素），正值表示内容被向下拖 */
    private float offset;
    private float lastTouchY;
    /**
     * Scroller position already fed to doScroll; reset to 0 before each fling or snap because both
     * start the scroller at 0.
     */
    private int lastScrollerY;
    /**
     * True while the scroller runs a snap from justify and false during a fling; computeScroll
     * uses it to choose what follows when the scroller finishes.
     */
    private boolean justifying;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemHeight = dp(40);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(Math.max(1, dp(1) / 2f));
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Stops any fling or snap and clamps currentItem into the new range without telling
        // listeners; with no items it becomes 0.
        scroller.forceFinished(true);
        offset = 0;
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        invalidate();
    }

    public ArrayWheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // For example, with 10 items, 15 becomes 9 and -3 becomes 0; listeners hear of it only if
        // the index changes.
        index = Math.max(0, Math.min(index, count - 1));
        scroller.forceFinished(true);
        offset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Looping over a copy lets a listener add listeners during its callback without disturbing
        // the loop.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(dp(80), widthMeasureSpec);
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Adding this to a row's y centres the glyphs on that row; for example, ascent -15 and
        // descent 4 give 5.5.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            // Row i sits (i - currentItem) rows from the centre, shifted by the drag offset.
            float y = centerY + (i - currentItem) * itemHeight + offset;
            // Fading grows with distance: 0 at the centre and 1 at 2.5 rows or more, so alpha runs
            // from 255 down to 76.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2f)));
            textPaint.setColor(i == currentItem ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // Set after setColor, which would otherwise replace the alpha.
            textPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            CharSequence text = adapter.getItemText(i);
            canvas.drawText(text.toString(), centerX, y + baseline, textPaint);
            if (i == currentItem && label != null) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                // The label sits 4dp to the right of the centred text, left-aligned; the alignment
                // is set back for the next row.
                canvas.drawText(label, centerX + textPaint.measureText(text.toString()) / 2f + dp(4), y + baseline, textPaint);
                textPaint.setTextAlign(Paint.Align.CENTER);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Touching a moving wheel stops it where it is, and the drag continues from the
                // current offset.
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                doScroll(event.getY() - lastTouchY);
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A cancel never flings; it only snaps.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
                    justifying = false;
                    lastScrollerY = 0;
                    // The bounds allow one full list height in each direction; doScroll itself
                    // stops the wheel at the first and last item.
                    scroller.fling(0, 0, 0, (int) velocity, 0, 0, -itemHeight * getItemsCount(), itemHeight * getItemsCount());
                    invalidate();
                } else {
                    justify();
                }
                break;
        }
        return true;
    }

    /**
     * 按 dy 移动内容，越过半行就切换当前项；到两端时不再越界
     */
    private void doScroll(float dy) {
        offset += dy;
        int count = getItemsCount();
        // Loops so that one large step can cross several rows. For example, with row height 120,
        // currentItem of at least 2 and dy 200 from offset 0, offset goes 200 → 80 → -40 and the
        // wheel moves back two items.
        while (offset > itemHeight / 2f && currentItem > 0) {
            offset -= itemHeight;
            changeCurrentItem(currentItem - 1);
        }
        while (offset < -itemHeight / 2f && currentItem < count - 1) {
            offset += itemHeight;
            changeCurrentItem(currentItem + 1);
        }
        // At either end, offset cannot point past the edge, so the wheel stops there.
        if ((currentItem == 0 && offset > 0) || (currentItem == count - 1 && offset < 0)) {
            offset = 0;
        }
        invalidate();
    }

    /** 对齐到整行 */
    private void justify() {
        if (Math.round(offset) == 0) {
            offset = 0;
            invalidate();
            return;
        }
        justifying = true;
        lastScrollerY = 0;
        // After doScroll, offset lies within half a row, so this snaps to the nearest row; for
        // example, offset 30 moves the scroller to -30 over 200 ms.
        scroller.startScroll(0, 0, 0, -Math.round(offset), 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollerY);
            lastScrollerY = y;
            int count = getItemsCount();
            // A fling pushing past the first or last item leaves offset at 0 while y keeps moving
            // outward, so the fling is stopped early.
            boolean atEnd = (currentItem == 0 && offset == 0 && y > 0) || (currentItem == count - 1 && offset == 0 && y < 0);
            if (!justifying && atEnd) {
                scroller.forceFinished(true);
            }
            if (scroller.isFinished()) {
                // A finished fling is followed by a snap; a finished snap clears justifying and
                // any rounding left in offset.
                if (!justifying) {
                    justify();
                } else {
                    justifying = false;
                    offset = 0;
                    invalidate();
                }
            } else {
                invalidate();
            }
        }
    }
}
