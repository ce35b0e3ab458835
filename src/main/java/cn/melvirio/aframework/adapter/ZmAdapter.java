/*
 * Base list adapter that inflates the subclass layout only when no recycled row is given, and
 * binds every row through init with a ZmHolder. The holder stores itself as the row's tag, which
 * is how recycled rows give it back.
 */
package cn.melvirio.aframework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView / GridView 通用适配器：子类给出布局和绑定
 */
public abstract class ZmAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> list;

    public ZmAdapter(Context mContext, List<T> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public abstract int setLayout();

    public abstract void init(ZmHolder helper, T item, int position);

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZmHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(setLayout(), parent, false);
            holder = new ZmHolder(convertView);
        } else {
            // Rows passed back here were created by this adapter, and their holder set itself as
            // the tag.
            holder = (ZmHolder) convertView.getTag();
        }
        init(holder, getItem(position), position);
        return convertView;
    }
}
