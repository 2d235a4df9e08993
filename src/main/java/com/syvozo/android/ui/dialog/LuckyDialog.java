/*
 * Lists a user's lucky codes from a UserCodeBean in a three-column grid, under a title built from
 * the type and the bean's buy count, with an OK button that closes the dialog. Every view is set
 * up in onCreate, so nothing here takes effect before the dialog is shown.
 */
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A user's lucky codes in one treasure-box round (user_code, the codes separated by ","). Type 1: a
 * round not opened yet; type 2: an opened round.
 */
public class LuckyDialog extends Dialog {

    private final UserCodeBean bean;
    /**
     * Only type 2 changes the title; any other value gets the not-yet-opened wording.
     */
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
        // The comma-joined user_code becomes one cell per code, so "102,305,411" gives three
        // cells; a null code string shows an empty grid.
        List<String> codes = bean.getUser_code() == null ? new ArrayList<>() : Arrays.asList(bean.getUser_code().split(","));
        recyclerView.setAdapter(new LuckyNumberAdapter(R.layout.item_lucky_number, codes, ""));
        findViewById(R.id.lucky_dialog_ok).setOnClickListener(v -> dismiss());
        // Runs after setContentView because it looks up the title view; for example, type 2 with a
        // buy number of 5 reads "幸运码（已揭晓） 共5个".
        setType();
    }

    /**
     * Titles the dialog for its type.
     */
    public void setType() {
        ((TextView) findViewById(R.id.lucky_dialog_title)).setText((type == 2 ? "幸运码（已揭晓）" : "我的幸运码") + " 共" + bean.getBuy_number() + "个");
    }
}
