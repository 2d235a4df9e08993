/*
 * Shows a four-column gift grid under four tab buttons, with a send bar, at the bottom of the
 * screen. The dialog owns mList, which it shares with the adapter, and the host refills it through
 * setGiftList after each tab request. Tapping a cell marks only that gift as picked. Send looks up
 * the picked gift, uses "1" when the count box is empty, and tags the gift source from the current
 * tab. When nothing is picked, send shows a toast instead.
 */
package com.syvozo.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.ui.adapter.ChatGiftAdapter;
import com.syvozo.android.ui.bean.ChatGiftListBean;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift panel of the private chat. Tabs 1 shop, 2 backpack, 3 VIP, 4 CP: a tab tap asks the host to
 * load that tab, and the host hands the list back through setGiftList. Sending reports the picked
 * gift, the count and the gift source: "1" for a backpack item, "0" for a bought gift.
 */
public class ChatGiftDialog extends Dialog {

    /**
     * The adapter holds this same list by reference, so setGiftList refills it rather than
     * replacing it. The constructor copies the given list's items in, so later changes to the
     * caller's list are not seen here.
     */
    private final List<ChatGiftListBean.DataBean> mList = new ArrayList<>();
    private ChatGiftAdapter mAdapter;
    private TextView[] mTabs;
    /**
     * This tab number starts at 1. showTab maps it to array index mTab - 1, and starting at 1
     * lights the shop tab first.
     */
    private int mTab = 1;
    private onSelectGiftListener onSelectGiftListener;

    public interface onSelectGiftListener {
        void selectShop();

        void selectBag();

        void vipGift();

        void cpGift();

        void toRecharge();

        void sendGift(ChatGiftListBean.DataBean dataBean, String number, String type);
    }

    public void setOnSelectGiftListener(onSelectGiftListener onSelectGiftListener) {
        this.onSelectGiftListener = onSelectGiftListener;
    }

    public ChatGiftDialog(Context context, int themeResId, List<ChatGiftListBean.DataBean> list) {
        super(context, themeResId);
        if (list != null) {
            mList.addAll(list);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chat_gift);
        RecyclerView recyclerView = findViewById(R.id.chat_gift_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mAdapter = new ChatGiftAdapter(R.layout.item_chat_gift, mList);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Only one gift can be picked at a time: the tapped position gets 1, every other item
            // gets 0, and then the whole grid redraws.
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSelect(i == position ? 1 : 0);
            }
            mAdapter.notifyDataSetChanged();
        });
        recyclerView.setAdapter(mAdapter);
        mTabs = new TextView[]{findViewById(R.id.chat_gift_shop), findViewById(R.id.chat_gift_bag),
                findViewById(R.id.chat_gift_vip), findViewById(R.id.chat_gift_cp)};
        mTabs[0].setOnClickListener(v -> onSelectGiftListener.selectShop());
        mTabs[1].setOnClickListener(v -> onSelectGiftListener.selectBag());
        mTabs[2].setOnClickListener(v -> onSelectGiftListener.vipGift());
        mTabs[3].setOnClickListener(v -> onSelectGiftListener.cpGift());
        findViewById(R.id.chat_gift_recharge).setOnClickListener(v -> onSelectGiftListener.toRecharge());
        EditText number = findViewById(R.id.chat_gift_num);
        findViewById(R.id.chat_gift_send).setOnClickListener(v -> {
            // Only the first item with select 1 is sent, because the loop returns right after
            // calling the listener.
            for (ChatGiftListBean.DataBean bean : mList) {
                if (bean.getSelect() == 1) {
                    String count = number.getText().toString().trim();
                    // For example, an empty count box on tab 2 sends number "1" and type "1"; on
                    // tab 1 the same press sends type "0".
                    onSelectGiftListener.sendGift(bean, TextUtils.isEmpty(count) ? "1" : count, mTab == 2 ? "1" : "0");
                    return;
                }
            }
            ToastUtils.show("请选择礼物");
        });
        // Colors the tabs for the starting mTab. This must run after mTabs is filled.
        showTab();
        getWindow().setWindowAnimations(R.style.DialogAnimations);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the list of a tab with nothing picked.
     */
    public void setGiftList(List<ChatGiftListBean.DataBean> list, int tab) {
        // Call this only after onCreate, because mAdapter and mTabs are first set there.
        mTab = tab;
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        // Clears any select flag the new items carry, so send cannot pick a gift the user did not
        // tap in this tab.
        for (ChatGiftListBean.DataBean bean : mList) {
            bean.setSelect(0);
        }
        mAdapter.setType(tab);
        mAdapter.notifyDataSetChanged();
        showTab();
    }

    private void showTab() {
        for (int i = 0; i < mTabs.length; i++) {
            // With mTab 3, index 2 (VIP) turns white and the others gray; a tab number outside 1
            // to 4 leaves every tab gray.
            mTabs[i].setTextColor(i == mTab - 1 ? Color.WHITE : Color.GRAY);
        }
    }
}
