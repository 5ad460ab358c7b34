package cn.m4399.operate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter whose rows are the given layout, each bound by an instance of the holder class. */
public class HolderAdapter<T> extends BaseAdapter {
    public final AbsListView listView;
    public final List<T> items;
    public final Class<?> holderClass;
    public final int layoutId;

    public HolderAdapter(AbsListView listView, List<T> items, Class<?> holderClass, int layoutId) {
        this.listView = listView;
        this.items = items;
        this.holderClass = holderClass;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public T getItem(int position) { return items.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterViewHolder<T> holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            try {
                holder = (AdapterViewHolder<T>) holderClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("holder " + holderClass, e);
            }
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AdapterViewHolder<T>) convertView.getTag();
        }
        holder.bind(position, getItem(position));
        return convertView;
    }
}
