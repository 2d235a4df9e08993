/*
 * Shows emoji images with their names in a paged grid inside a dialog. A tap closes the dialog and
 * reports the tapped position to OnListener. The Builder attaches a PagerGridLayoutManager and a
 * PagerGridSnapHelper to the RecyclerView. EmojiAdapter binds EmojiListBean.DataBean items and
 * loads their images through Glide, and setEmojiData supplies the list.
 */
package com.syvozo.android.dialog;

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

public class EmojiDialog {

    public interface OnListener {
        /**
         * 点击表情时回调
         */
        void onConfirm(int position);
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener, ToastAction {

        private final RecyclerView mRecyclerView;
        private final EmojiAdapter mEmojiAdapter;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_emoji);

            mRecyclerView = findViewById(R.id.rl_emoji_list);

            PagerGridLayoutManager layoutManager = new PagerGridLayoutManager(3, 5, 1);
            // The layout manager and snap helper are attached only when the layout provides the
            // list view.
            if (mRecyclerView != null) {
                mRecyclerView.setLayoutManager(layoutManager);
                //设置滚动辅助工具
                PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
                pageSnapHelper.attachToRecyclerView(mRecyclerView);
            }

            mEmojiAdapter = new EmojiAdapter(context);
            if (mEmojiAdapter != null) {
                // 设置点击事件
                mEmojiAdapter.setOnItemClickListener(this);
            }
            if (mRecyclerView != null) {
                mRecyclerView.setAdapter(mEmojiAdapter);
            }
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Dismisses first and then passes the adapter position, which indexes the list given
            // to setEmojiData.
            dismiss();
            if (mListener != null) {
                mListener.onConfirm(position);
            }
        }

        /**
         * Takes a raw List and passes it straight to the adapter. Its elements are cast to
         * EmojiListBean.DataBean when each row binds, so other element types fail at that point.
         */
        public EmojiDialog.Builder setEmojiData(List emojiListBeans) {
            if (mEmojiAdapter != null) {
                mEmojiAdapter.setData(emojiListBeans);
            }
            return this;
        }

        /**
         * Without a listener, a tap still closes the dialog but reports nothing.
         */
        public EmojiDialog.Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
    }

    private static class EmojiAdapter extends MyAdapter<EmojiListBean.DataBean> {

        private EmojiAdapter(Context context) {
            super(context);
        }

        @Override
        public EmojiAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EmojiAdapter.ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
            private final ImageView mImageView;
            private final TextView mName;

            private ViewHolder() {
                super(R.layout.item_emoji);
                mImageView = findViewById(R.id.iv_emoji_img);
                mName = findViewById(R.id.tv_emoji_name);
            }

            @Override
            public void onBindView(int position) {
                // The name is set only when the view exists, while Glide loads the image from
                // getImage() into mImageView on every bind.
                EmojiListBean.DataBean item = getItem(position);
                if (mName != null) {
                    mName.setText(item.getName());
                }
                Glide.with(EmojiAdapter.this.getContext())
                        .load(item.getImage())
                        .into(mImageView);
            }
        }
    }

}
