/*
 * Shows the given emojis in a four-column grid in a bottom sheet and passes a tapped emoji to
 * onSelectSendListener. The list is used as the adapter's data as passed. The tap handler closes
 * the dialog first, then reads the item by position and reports it.
 */
package com.syvozo.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.ui.adapter.EmojiListAdapter;
import com.syvozo.android.ui.bean.EmojiListBean;

import java.util.List;

/**
 * Emoji picker of the private chat: a grid of the emojis given; a tap reports the emoji and
 * closes the picker.
 */
public class EmojiDialog extends Dialog {

    private final List<EmojiListBean.DataBean> mList;
    private onSelectSendListener onSelectSendListener;

    public interface onSelectSendListener {
        void select(EmojiListBean.DataBean dataBean);
    }

    public void setOnSelectSendListener(onSelectSendListener onSelectSendListener) {
        this.onSelectSendListener = onSelectSendListener;
    }

    public EmojiDialog(Context context, int themeResId, List<EmojiListBean.DataBean> list) {
        super(context, themeResId);
        mList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chat_emoji);
        RecyclerView recyclerView = findViewById(R.id.emoji_dialog_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        EmojiListAdapter adapter = new EmojiListAdapter(R.layout.item_chat_emoji, mList);
        adapter.setOnItemClickListener((a, view, position) -> {
            // Closing before the callback means the picker is already closing when the host sends
            // the emoji. The listener must be set before the first tap.
            dismiss();
            // mList is the same list the adapter shows, so the position matches the tapped cell.
            onSelectSendListener.select(mList.get(position));
        });
        recyclerView.setAdapter(adapter);
        // The window is set up after setContentView, so these settings apply to the sheet as it
        // appears.
        getWindow().setWindowAnimations(R.style.DialogAnimations);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
