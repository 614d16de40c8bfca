/*
 * Generic RecyclerView adapter over a list, leaving holder creation and binding to subclasses. The
 * view type doubles as a layout resource id: onCreateViewHolder inflates viewType directly, so a
 * subclass that overrides getItemViewType must return layout ids, and the same type is passed to
 * updateViewHolder on bind. Of the mutators, only setItems calls notifyDataSetChanged; add,
 * addAll, removeItem and clear leave notifying to the caller.
 */
package org.pelrirel.elmaz.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * I - Item class
 * VH - ItemHolder class
 */
public abstract class ItemRecyclerAdapter<I, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<I> mItems;

    public ItemRecyclerAdapter() {
        this(new ArrayList<I>());
    }

    /**
     * The given list is kept by reference, so later changes made through this adapter alter the
     * caller's list too.
     */
    public ItemRecyclerAdapter(List<I> items) {
        mItems = items;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches holders itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return createViewHolder(v, viewType);

    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        updateViewHolder(mItems.get(position), holder, getItemViewType(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void add(I i) {
        mItems.add(i);
    }

    public void setItems(List<I> items) {
        mItems.clear();
        if (items != null) {
            addAll(items);
        }

        notifyDataSetChanged();
    }

    public void addAll(Collection<I> items) {
        mItems.addAll(items);
    }

    public void removeItem(I item) {
        mItems.remove(item);
    }

    public I getItem(int position) {
        if (mItems == null) throw new IllegalStateException("Items are not set yet!");
        // Out-of-range positions throw instead of returning null.
        if (position < 0 || position >= mItems.size()) throw new IllegalArgumentException("Invalid position!");
        return mItems.get(position);
    }

    public void clear() {
        mItems.clear();
    }

    protected abstract VH createViewHolder(View v, int viewType);

    protected abstract void updateViewHolder(I item, VH viewHolder, int viewType);
}
