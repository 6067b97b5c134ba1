package com.beldano.sdk.ui.view.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: holds the rows' data and the click callback. Subclasses create and bind the
 * view holders.
 */
public abstract class RecyclerAdapter<T, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<F> {
    protected Context context;
    /**
     * Never null; setData(null) leaves it empty.
     */
    protected List<T> data = new ArrayList<>();
    protected RecyclerItemCallback<T, F> recItemClick;

    public RecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows with a copy of the list, so removing a row leaves the caller's list as it was.
     */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void addData(List<T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public List<T> getDataSource() {
        return data;
    }

    /**
     * Rebinds every row, because the rows keep their position and may depend on the row count.
     */
    public void removeElement(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    public void setRecItemClick(RecyclerItemCallback<T, F> recItemClick) {
        this.recItemClick = recItemClick;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
