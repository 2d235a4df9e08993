/*
 * A full-width dialog anchored to the bottom of the screen that builds a skill order from the list
 * given to the constructor. onCreate binds the views, fills the skill list and selects the first
 * entry through showSkill. showSkill stores the pick in mSkill and reruns setNumber, so the count
 * and total follow the new price. The minus and add buttons also go through setNumber. Submit
 * hands mSkill, mNumber and the remark text to the listener and does not close the dialog itself.
 */
package com.syvozo.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.feature.home.order.entity.UserSkillsEntity;
import com.syvozo.android.ui.adapter.SkillNameAdapter;
import com.hjq.toast.ToastUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * Bottom sheet for placing a skill order: pick one of the user's skills (the first is picked at
 * the start), the number of units and a remark. The listener places the order and closes the
 * dialog.
 */
public class PlaceOrderDialog extends Dialog {

    /**
     * These views are bound in onCreate, so showSkill and setNumber can only run after it.
     */
    private TextView place_order_skill, place_order_num, place_order_total;
    private EditText place_order_remarks;
    private final List<UserSkillsEntity> mList;
    /**
     * Null until showSkill runs, and it stays null when the list is null or empty, which is the
     * case the submit check guards.
     */
    private UserSkillsEntity mSkill;
    /**
     * Kept across skill switches: picking another skill recomputes the total for the same count.
     */
    private int mNumber = 1;
    private OnPlaceOrderListener onPlaceOrderListener;

    public interface OnPlaceOrderListener {
        void placeOrder(UserSkillsEntity data, int number, String remarks);
    }

    public void setOnPlaceOrderListener(OnPlaceOrderListener onPlaceOrderListener) {
        this.onPlaceOrderListener = onPlaceOrderListener;
    }

    public PlaceOrderDialog(Context context, int themeResId, List<UserSkillsEntity> list) {
        super(context, themeResId);
        this.mList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_place_order);
        place_order_skill = findViewById(R.id.place_order_skill);
        place_order_num = findViewById(R.id.place_order_num);
        place_order_total = findViewById(R.id.place_order_total);
        place_order_remarks = findViewById(R.id.place_order_remarks);
        RecyclerView place_order_rv = findViewById(R.id.place_order_rv);
        SkillNameAdapter skillNameAdapter = new SkillNameAdapter(R.layout.item_skill_name, mList);
        // Positions index mList directly, which works because the adapter was built on that same
        // list.
        skillNameAdapter.setOnItemClickListener((adapter, view, position) -> showSkill(mList.get(position)));
        place_order_rv.setAdapter(skillNameAdapter);
        // With no skills, nothing is selected and the total text stays as the layout sets it.
        if (mList != null && mList.size() > 0) {
            showSkill(mList.get(0));
        }
        findViewById(R.id.place_order_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.place_order_minus).setOnClickListener(v -> setNumber(mNumber - 1));
        findViewById(R.id.place_order_add).setOnClickListener(v -> setNumber(mNumber + 1));
        // The remark is passed as typed and may be empty; closing the dialog after the order is
        // left to the listener.
        findViewById(R.id.place_order_submit).setOnClickListener(v -> {
            if (mSkill == null) {
                ToastUtils.show("请选择技能");
                return;
            }
            if (onPlaceOrderListener != null) {
                onPlaceOrderListener.placeOrder(mSkill, mNumber, place_order_remarks.getText().toString());
            }
        });

        Window window = getWindow();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        window.setWindowAnimations(R.style.DialogAnimations);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }

    private void showSkill(UserSkillsEntity skill) {
        mSkill = skill;
        place_order_skill.setText(skill.getSkill_name() + "  " + skill.getPrice() + "/" + skill.getPrice_unit());
        setNumber(mNumber);
    }

    /**
     * At least one unit; the total is the unit price times the number.
     */
    private void setNumber(int number) {
        // The count never goes below 1, so pressing minus at 1 leaves it at 1.
        mNumber = Math.max(1, number);
        place_order_num.setText(String.valueOf(mNumber));
        if (mSkill != null) {
            // For example, 12.5 times 2 gives 25.0, which is shown as 25. 50 times 2 gives 100,
            // which stripTrailingZeros holds as 1E+2; toPlainString still prints it as 100.
            place_order_total.setText(new BigDecimal(mSkill.getPrice()).multiply(BigDecimal.valueOf(mNumber))
                    .stripTrailingZeros().toPlainString());
        }
    }
}
