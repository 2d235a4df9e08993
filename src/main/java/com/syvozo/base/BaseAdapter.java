/*
 * Base RecyclerView adapter whose view holders inflate their layout by id. On every bind, each
 * holder attaches the item click, long-click and per-child click listeners registered on the
 * adapter, then calls onBindView. The adapter remembers the RecyclerView between attach and
 * detach. It sets a vertical LinearLayoutManager if the list has none. Listeners receive the
 * RecyclerView, the clicked view and the holder's layout position at click time.
 */
package com.syvozo.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *    desc   : RecyclerView 适配器技术基类
 */
public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context mContext;
    private RecyclerView mRecyclerView;

    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    private SparseArray<OnChildClickListener> mChildClickListeners;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Listeners are rebound on each bind, so listeners set on the adapter after holders exist
        // take effect on their next bind.
        holder.bindListeners();
        holder.onBindView(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // 布局里没有设置布局管理器时用纵向线性布局
        if (recyclerView.getLayoutManager() == null) {
            // A LinearLayoutManager built from only a context is vertical.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    public Context getContext() {
        return mContext;
    }

    public String getString(int id, Object... formatArgs) {
        return mContext.getString(id, formatArgs);
    }

    public int getColor(int id) {
        return ContextCompat.getColor(mContext, id);
    }

    /**
     * 设置条目点击监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * 设置条目长按监听
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    /**
     * 设置条目中某个子 View 的点击监听
     */
    public void setOnChildClickListener(int id, OnChildClickListener listener) {
        if (mChildClickListeners == null) {
            // Keyed by view id; registering the same id again replaces its listener.
            mChildClickListeners = new SparseArray<>();
        }
        mChildClickListeners.put(id, listener);
    }

    /**
     * 条目 ViewHolder：用布局 id 创建
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(int id) {
            // Passing the RecyclerView as parent lets the item root's layout width and height
            // apply; false leaves adding the view to the RecyclerView.
            super(LayoutInflater.from(mContext).inflate(id, mRecyclerView, false));
        }

        public abstract void onBindView(int position);

        public <V extends View> V findViewById(int id) {
            return itemView.findViewById(id);
        }

        void bindListeners() {
            if (mItemClickListener != null) {
                // getLayoutPosition is read at click time, not bind time, so the reported position
                // follows later moves.
                itemView.setOnClickListener(v -> mItemClickListener.onItemClick(mRecyclerView, v, getLayoutPosition()));
            }
            if (mItemLongClickListener != null) {
                itemView.setOnLongClickListener(v -> mItemLongClickListener.onItemLongClick(mRecyclerView, v, getLayoutPosition()));
            }
            // Each registered child id is looked up in this item, and ids missing from this layout
            // are skipped.
            for (int i = 0; mChildClickListeners != null && i < mChildClickListeners.size(); i++) {
                OnChildClickListener listener = mChildClickListeners.valueAt(i);
                View child = findViewById(mChildClickListeners.keyAt(i));
                if (child != null) {
                    child.setOnClickListener(v -> listener.onChildClick(mRecyclerView, v, getLayoutPosition()));
                }
            }
        }
    }

    /**
     * 条目点击监听
     */
    public interface OnItemClickListener {

        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    /**
     * 条目长按监听
     */
    public interface OnItemLongClickListener {

        /**
         * The returned boolean is the long-click result; true consumes the event.
         */
        boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position);
    }

    /**
     * 条目子 View 点击监听
     */
    public interface OnChildClickListener {

        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }
}
