/*
 * Caches the child views of one list row by id, so repeated binds skip findViewById; setText
 * returns the holder so calls can be chained.
 */
package cn.melvirio.aframework.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * {@link ZmAdapter} 的 item view 缓存
 */
public class ZmHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public ZmHolder(View convertView) {
        this.convertView = convertView;
        // Setting the tag here is what lets ZmAdapter get this holder back from a recycled row.
        convertView.setTag(this);
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public ZmHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public View getConvertView() {
        return convertView;
    }
}
