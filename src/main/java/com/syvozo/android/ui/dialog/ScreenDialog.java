/*
 * Lets the user filter by one age range and one gender, each shown as a three-column grid of
 * tap-to-select cells. bind builds a grid from a string array and returns its adapter, which keeps
 * the selected position. On confirm, the chosen age cell is split into a minimum and a maximum and
 * passed to the listener with both positions and the gender label. setLastPosition and
 * setLastSexPosition restore an earlier choice; they use adapters made in onCreate, so they must
 * be called after show.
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
import com.syvozo.android.ui.adapter.ScreenFriendAdapter;
import com.syvozo.android.ui.bean.ScreenValueBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter of the make-friends lists: an age range and a gender. Confirm reports the range's
 * minimum and maximum ("" when no range is picked or it has no top), both positions and the
 * gender label ("" when none).
 */
public class ScreenDialog extends Dialog {

    /**
     * Cell labels in "min-max" form; the last one has an empty maximum.
     */
    private static final String[] AGES = {"18-22", "23-26", "27-30", "31-35", "36-"};
    private static final String[] SEXES = {"男", "女"};

    private ScreenFriendAdapter ageAdapter, sexAdapter;
    private OnScreenSelectListener onScreenSelectListener;

    public interface OnScreenSelectListener {
        void onSelect(String minAge, String maxAge, int position, int sexPosition, String sex);
    }

    public void setOnScreenSelectListener(OnScreenSelectListener onScreenSelectListener) {
        this.onScreenSelectListener = onScreenSelectListener;
    }

    public ScreenDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_screen);
        ageAdapter = bind(R.id.screen_age_rv, AGES);
        sexAdapter = bind(R.id.screen_sex_rv, SEXES);
        findViewById(R.id.screen_confirm).setOnClickListener(v -> {
            // Splitting with limit -1 keeps the empty trailing part, so "36-" gives "36" and ""
            // while "23-26" gives "23" and "26". Without the limit, "36-" would give a single
            // element and range[1] would fail. A negative position gives two empty strings.
            String[] range = ageAdapter.Position < 0 ? new String[]{"", ""} : AGES[ageAdapter.Position].split("-", -1);
            // The dialog stays open after confirm, and the listener must be set before the button
            // is tapped.
            onScreenSelectListener.onSelect(range[0], range[1], ageAdapter.Position, sexAdapter.Position,
                    sexAdapter.Position < 0 ? "" : SEXES[sexAdapter.Position]);
        });
        getWindow().setWindowAnimations(R.style.DialogAnimations);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each value becomes one ScreenValueBean in array order, so a cell's position is also its
     * index into the array passed in.
     */
    private ScreenFriendAdapter bind(int id, String[] values) {
        List<ScreenValueBean> list = new ArrayList<>();
        for (String value : values) {
            list.add(new ScreenValueBean(value));
        }
        ScreenFriendAdapter adapter = new ScreenFriendAdapter(R.layout.item_screen_value, list);
        // A tap hands its position to setmPosition and redraws the whole grid.
        adapter.setOnItemClickListener((a, view, position) -> {
            adapter.setmPosition(position);
            adapter.notifyDataSetChanged();
        });
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    /**
     * Shows the age range picked last time (-1: none).
     */
    public void setLastPosition(int position) {
        // Uses ageAdapter, which exists only after onCreate has run.
        ageAdapter.setmPosition(position);
        ageAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the gender picked last time (-1: none).
     */
    public void setLastSexPosition(int position) {
        sexAdapter.setmPosition(position);
        sexAdapter.notifyDataSetChanged();
    }
}
