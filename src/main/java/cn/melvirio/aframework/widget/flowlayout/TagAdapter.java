/*
 * Gives tag views to TagFlowLayout: a list of items plus a getView factory that builds one view
 * per position; a null list counts as zero items.
 */
package cn.melvirio.aframework.widget.flowlayout;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * TagFlowLayout 的数据适配器：每项由 getView 生成一个标签 View
 */
public abstract class TagAdapter<T> {

    protected Context context;
    private List<T> datas;

    public TagAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T item);
}
