// Stand-in for NineGridView (com.lzy.ninegrid): a ViewGroup showing up to nine thumbnails in three columns
// (one picture alone larger, four in two rows of two), loaded with the app's image loader; written from its callers.
package com.lzy.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import cn.melvirio.aframework.app.AfApplication;

public class NineGridView extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private NineGridViewAdapter adapter;
    private final int gap;
    private int columns;
    private int cellSize;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The gap is fixed at 3dp here, whereas the library also reads an ngv_gridSpacing
        // attribute from the layout; this stub ignores attrs.
        gap = Math.round(3 * context.getResources().getDisplayMetrics().density);
    }

    /** Shows the adapter's pictures; one ImageView per picture, at most nine. */
    public void setAdapter(NineGridViewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        final List<ImageInfo> list = adapter.getImageInfo();
        int count = list == null ? 0 : Math.min(list.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int index = i;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NineGridView.this.adapter.onImageItemClick(getContext(), NineGridView.this, index, list);
                }
            });
            addView(iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Thumbnails load through the app's AfApplication.imageLoader here, whereas the
            // library loads them through the loader given to NineGridView.setImageLoader.
            AfApplication.imageLoader.loadImage(list.get(i).getThumbnailUrl(), iv);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int inner = width - getPaddingLeft() - getPaddingRight();
        int height = 0;
        if (count > 0 && inner > 0) {
            if (count == 1) {
                columns = 1;
                cellSize = inner * 2 / 3;
            } else {
                columns = count == 4 ? 2 : 3;
                cellSize = (inner - 2 * gap) / 3;
            }
            int rows = (count + columns - 1) / columns;
            int spec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(spec, spec);
            }
            height = rows * cellSize + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / columns;
            int column = i % columns;
            int left = getPaddingLeft() + column * (cellSize + gap);
            int top = getPaddingTop() + row * (cellSize + gap);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }
}
