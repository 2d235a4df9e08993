/*
 * Shows the dice rule list and the buttons for the current mode. Button taps go to
 * DiceRuleListener without closing the dialog; only the close button dismisses it. The host can
 * swap the rules in place through setData while the dialog is open.
 */
package com.syvozo.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.ui.adapter.DiceRuleAdapter;
import com.syvozo.android.ui.bean.DiceRuleBean;

import java.util.List;

/**
 * Dice rules of the private chat. Mode 1 (own invitation): change the rules or send the
 * invitation; mode 2 (the partner's invitation): roll; mode 3: rules only.
 */
public class DiceRuleDialog extends Dialog {

    private final int mode;
    /**
     * This field is not final because setData replaces it.
     */
    private List<DiceRuleBean> mList;
    private DiceRuleAdapter mAdapter;
    private DiceRuleListener diceRuleListener;

    public interface DiceRuleListener {
        void refresh();

        void start();

        void play();
    }

    public void setDiceRuleListener(DiceRuleListener diceRuleListener) {
        this.diceRuleListener = diceRuleListener;
    }

    public DiceRuleDialog(Context context, int themeResId, List<DiceRuleBean> list, int mode) {
        super(context, themeResId);
        this.mList = list;
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dice_rule);
        RecyclerView recyclerView = findViewById(R.id.dice_rule_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new DiceRuleAdapter(R.layout.item_dice_rule, mList);
        recyclerView.setAdapter(mAdapter);
        View refresh = findViewById(R.id.dice_rule_refresh);
        View play = findViewById(R.id.dice_rule_play);
        View start = findViewById(R.id.dice_rule_start);
        // Mode 1 shows refresh and play, and mode 2 shows start; any other mode, such as 3, hides
        // all three buttons.
        refresh.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        play.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        start.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        // Handlers are set on all three buttons even when some are hidden; a view that is GONE
        // receives no taps.
        refresh.setOnClickListener(v -> diceRuleListener.refresh());
        play.setOnClickListener(v -> diceRuleListener.play());
        start.setOnClickListener(v -> diceRuleListener.start());
        findViewById(R.id.dice_rule_close).setOnClickListener(v -> dismiss());
    }

    /**
     * Shows new rules in the open dialog.
     */
    public void setData(List<DiceRuleBean> list) {
        // Call this only after onCreate, because mAdapter is made there. mList is updated as well,
        // so it stays the same list the adapter shows.
        mList = list;
        mAdapter.setNewData(list);
    }
}
