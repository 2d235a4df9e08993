/*
 * Base list adapter whose data is a single List, and each change method edits that list and sends
 * the matching RecyclerView notification. setData adopts the given list itself, so later addData,
 * clearData and item edits change that same list object. A null list counts as zero items.
 */
package com.syvozo.android.common;

import android.content.Context;

import com.syvozo.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 列表数据适配器：数据就是传进来的列表本身
 */
public abstract class MyAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    /** 列表数据 */
    private List<T> mDataSet;

    public MyAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    /**
     * 设置新的数据
     */
    public void setData(List<T> data) {
        mDataSet = data;
        notifyDataSetChanged();
    }

    /**
     * 获取当前数据
     */
    public List<T> getData() {
        return mDataSet;
    }

    /**
     * 追加一些数据
     */
    public void addData(List<T> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        if (mDataSet == null || mDataSet.size() == 0) {
            setData(data);
        } else {
            mDataSet.addAll(data);
            // The range starts at the old size: 3 items plus 2 new ones gives
            // notifyItemRangeInserted(3, 2).
            notifyItemRangeInserted(mDataSet.size() - data.size(), data.size());
        }
    }

    /**
     * 清空当前数据
     */
    public void clearData() {
        if (mDataSet == null || mDataSet.size() == 0) {
            return;
        }
        mDataSet.clear();
        notifyDataSetChanged();
    }

    /**
     * getItem, setItem and removeItem need data to have been set and a position from 0 to size-1.
     */
    public T getItem(int position) {
        return mDataSet.get(position);
    }

    /**
     * 更新某个位置上的数据
     */
    public void setItem(int position, T item) {
        mDataSet.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * 在末尾添加一条数据
     */
    public void addItem(T item) {
        // Creates a list on the first add, so addItem works without a prior setData.
        if (mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
        mDataSet.add(item);
        notifyItemInserted(mDataSet.size() - 1);
    }

    /**
     * 删除某个位置上的数据
     */
    public void removeItem(int position) {
        mDataSet.remove(position);
        notifyItemRemoved(position);
    }
}
