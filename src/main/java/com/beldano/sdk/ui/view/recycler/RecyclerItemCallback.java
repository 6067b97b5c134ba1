package com.beldano.sdk.ui.view.recycler;

/**
 * Row click callback of RecyclerAdapter. tag tells which part of the row was tapped (the adapters'
 * TAG_SELECT, TAG_DELETE).
 */
public interface RecyclerItemCallback<T, F> {
    void onItemClick(int position, T model, int tag, F holder);
}
