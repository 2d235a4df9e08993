/*
 * Shows a dialog of emoji images in a horizontally paged grid and reports the tapped emoji's image
 * URL to an OnListener. The Builder inflates dialog_emoji and attaches FaceAdapter to a
 * RecyclerView that uses PagerGridLayoutManager with PagerGridSnapHelper. FaceAdapter binds each
 * EmojiListBean.DataBean's name and image. Callers supply the items through setGiftList and the
 * callback through setListener, and tapping an item dismisses the dialog and then calls onConfirm.
 */
package com.syvozo.android.feature.home.room.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.action.ToastAction;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.helper.PagerGridLayoutManager;
import com.syvozo.android.helper.PagerGridSnapHelper;
import com.syvozo.android.ui.bean.EmojiListBean;
import com.syvozo.base.BaseAdapter;
import com.syvozo.base.BaseDialog;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 表情
 */
public class FaceDialog {

    /**
     * onConfirm receives the dialog and the chosen image URL, and onCancel has an empty default,
     * so implementers may omit it.
     */
    public interface OnListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog, String url);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {
        }
    }

    private static class FaceAdapter extends MyAdapter<EmojiListBean.DataBean> {

        private FaceAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

            /**
             * 表情图片
             */
            private final ImageView mImageView;
            private final TextView mName;

            private ViewHolder() {
                super(R.layout.item_emoji);

                mImageView = findViewById(R.id.iv_emoji_img);
                mName = findViewById(R.id.tv_emoji_name);

            }

            @Override
            public void onBindView(int position) {
                EmojiListBean.DataBean item = getItem(position);

                if (mName != null) {
                    mName.setText(item.getName());
                }

                Glide.with(getContext()).load(item.getImage()).into(mImageView);
            }
        }
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener, ToastAction, PagerGridLayoutManager.PageListener {

        private final RecyclerView recyclerView;

        private OnListener mListener;

        /**
         * 表情适配器
         */
        private final FaceAdapter mFaceAdapter;


        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_emoji);

            recyclerView = findViewById(R.id.rl_emoji_list);

            mFaceAdapter = new FaceAdapter(context);

            // The click listener is set on the adapter even when the RecyclerView is missing, in
            // which case no items are shown to click.
            mFaceAdapter.setOnItemClickListener(this);
            if (recyclerView != null) {

                //3行5列，横向翻页
              PagerGridLayoutManager mPagerGridLayoutManager = new PagerGridLayoutManager(3,5,1);

                recyclerView.setLayoutManager(mPagerGridLayoutManager);
                mPagerGridLayoutManager.setPageListener(this);
                // The snap helper aligns scrolling to whole pages of the grid, and it is attached
                // after the layout manager is set.
                PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
                pageSnapHelper.attachToRecyclerView(recyclerView);

                recyclerView.setAdapter(mFaceAdapter);

            }

        }


        /**
         * Replaces the adapter data with the given raw List. Items must be EmojiListBean.DataBean,
         * since the view holder and onItemClick read them as that type.
         */
        public Builder setGiftList(List list) {

            mFaceAdapter.setData(list);
            return this;
        }

        public Builder setListener(OnListener listener) {

            mListener = listener;
            return this;
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // The dialog is dismissed before the callback, and the URL is read from the adapter by
            // position; without a listener, a tap only closes the dialog.
            dismiss();
            if (mListener != null) {
                mListener.onConfirm(getDialog(), mFaceAdapter.getItem(position).getImage());
            }
        }

        /**
         * Page size and page selection changes from the layout manager arrive here but are
         * ignored, as is onPageSelect below.
         */
        @Override
        public void onPageSizeChanged(int pageSize) {

        }

        @Override
        public void onPageSelect(int location) {

        }
    }


}
