package com.syvozo.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.ui.adapter.LuckyNumberAdapter;
import com.syvozo.android.ui.bean.UserCodeBean;

/**
 * A user's lucky codes in one treasure-box round. Type 1: a round not opened yet; type 2: an opened
 * round, where the winning code is highlighted.
 */
public class LuckyDialog extends Dialog {

    private final UserCodeBean bean;
    private final int type;

    public LuckyDialog(Activity activity, int themeResId, UserCodeBean bean, int type) {
        super(activity, themeResId);
        this.bean = bean;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lucky);
        RecyclerView recyclerView = findViewById(R.id.lucky_dialog_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        String winning = type == 2 && bean.getUser_code() != null ? bean.getUser_code() : "";
        recyclerView.setAdapter(new LuckyNumberAdapter(R.layout.item_lucky_number, bean.getCode_list(), winning));
        findViewById(R.id.lucky_dialog_ok).setOnClickListener(v -> dismiss());
        setType();
    }

    /**
     * Titles the dialog for its type.
     */
    public void setType() {
        ((TextView) findViewById(R.id.lucky_dialog_title)).setText(type == 2 ? "幸运码（高亮为中奖码）" : "我的幸运码");
    }
}
