/*
 * Abstract RecyclerView adapter that inflates every row from a layout named by string, looked up
 * through ResourceUtil, and passes the view to the subclass's newViewHolder.
 */
package com.beldano.sdk.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldano.sdk.ui.view.recycler.RecyclerAdapter;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 描    述：适配器基类
 */
public abstract class BaseAdapter<T, F extends RecyclerView.ViewHolder> extends RecyclerAdapter<T, F> {
    public BaseAdapter(Context context) {
        super(context);
    }

    @Override
    @NonNull
    public F onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take layout params from the
        // parent without being added to it; RecyclerView attaches the row itself.
        return newViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                ResourceUtil.getLayoutId(parent.getContext(), getLayoutName()),
                parent, false));
    }

    public abstract F newViewHolder(View view);

    public abstract String getLayoutName();
}
