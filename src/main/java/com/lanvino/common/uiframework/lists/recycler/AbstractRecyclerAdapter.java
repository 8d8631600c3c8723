/*
 * Supplies rows to a RecyclerView: the row count comes from the data provider's collection,
 * subclasses create and fill each row view, and click listeners set once per new holder report the
 * row's current position. getItemCount treats a missing provider or collection as zero rows.
 * getItem reads the provider without a null check, so setDataProvider must come before any item is
 * fetched.
 */
package com.lanvino.common.uiframework.lists.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's recycler adapters: items come from an ISimpleDataProvider (subclasses may use
 * their own source), rows are made by createItemView/bindItemView, and row clicks and long clicks
 * go to the item listeners with the row's position.
 */
public abstract class AbstractRecyclerAdapter extends RecyclerView.Adapter<AbstractRecyclerAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(AbstractRecyclerAdapter adapter, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(AbstractRecyclerAdapter adapter, int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    private ISimpleDataProvider<?> mDataProvider;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public AbstractRecyclerAdapter(RecyclerView recyclerView) {
    }

    public ISimpleDataProvider<?> getDataProvider() {
        return mDataProvider;
    }

    public void setDataProvider(ISimpleDataProvider<?> dataProvider) {
        mDataProvider = dataProvider;
    }

    public Object getItem(int position) {
        return mDataProvider.getItemAt(position);
    }

    @Override
    public int getItemCount() {
        // Example: a collection of 3 items gives 3 rows; a null provider or a null collection
        // gives 0 rather than failing.
        return mDataProvider == null || mDataProvider.getData() == null ? 0 : mDataProvider.getData().size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    protected abstract View createItemView(ViewGroup parent);

    protected abstract void bindItemView(View view, int position);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(createItemView(parent));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, not bind time, since holders are reused and rows move.
                // NO_POSITION means the row is being removed or not yet laid out after a data
                // change, so the click is dropped.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(AbstractRecyclerAdapter.this, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // False leaves the long click unconsumed when no listener is set or the position
                // is gone; otherwise the listener's answer decides.
                return mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION
                        && mOnItemLongClickListener.onItemLongClick(AbstractRecyclerAdapter.this, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Subclasses receive only the view and position and fetch the item themselves, for example
        // through getItem.
        bindItemView(holder.itemView, position);
    }
}
