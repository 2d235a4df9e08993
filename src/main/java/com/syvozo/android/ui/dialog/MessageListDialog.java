/*
 * Shows the given IM conversations as a bottom-sheet list inside a voice room. The constructor
 * copies the conversations into mList. onCreate builds the adapter over that list and pins the
 * window to the bottom at full width. A tap dismisses the sheet, then passes the partner's user id
 * and show name to the listener. setConversionList hands a new list to the adapter once it exists.
 */
package com.syvozo.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.feature.home.message.adapter.MessageListAdapter;
import com.tencent.imsdk.v2.V2TIMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The private conversations, inside a voice room. A tap closes the list and reports the partner's
 * IM id and shown name.
 */
public class MessageListDialog extends Dialog {

    /**
     * Given to the adapter in onCreate; tap handling reads rows from here by position.
     */
    private final List<V2TIMConversation> mList = new ArrayList<>();
    private MessageListAdapter mAdapter;
    private OnMessageListItemListener onMessageListItemListener;

    public interface OnMessageListItemListener {
        void onItem(String userId, String name);
    }

    public void setOnMessageListItemListener(OnMessageListItemListener onMessageListItemListener) {
        this.onMessageListItemListener = onMessageListItemListener;
    }

    public MessageListDialog(Activity activity, int themeResId, List<V2TIMConversation> list) {
        super(activity, themeResId);
        // Copies the caller's conversations, so later changes to the caller's list are not seen
        // here.
        mList.addAll(list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message_list);
        RecyclerView recyclerView = findViewById(R.id.message_list_dialog_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MessageListAdapter(R.layout.item_msg_list, mList);
        // Expects setOnMessageListItemListener to have been called before the first tap, since the
        // listener is invoked directly.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            dismiss();
            onMessageListItemListener.onItem(mList.get(position).getUserID(), mList.get(position).getShowName());
        });
        recyclerView.setAdapter(mAdapter);
        // Applied after setContentView, the window settings give a sheet at the bottom that fills
        // the width and wraps its height.
        getWindow().setWindowAnimations(R.style.DialogAnimations);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows a reloaded conversation list.
     */
    public void setConversionList(List<V2TIMConversation> list) {
        // mAdapter is only created in onCreate, so this may be called only after the dialog has
        // been shown.
        mAdapter.replaceData(list);
    }
}
