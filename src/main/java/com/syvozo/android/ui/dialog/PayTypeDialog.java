/*
 * Offers a single-choice list of payment methods, with a price line, at the bottom of the screen.
 * onCreate creates the views and the adapter over mList, and setPayType and setPrice fill them, so
 * both must be called after show. A row tap marks only that row as selected. Confirm passes the
 * first selected method's name to the listener, or shows a toast when none is picked. The dialog
 * stays open after confirm; closing it is left to the caller.
 */
package com.syvozo.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.ui.adapter.PayTypeAdapter;
import com.syvozo.android.ui.bean.VipPayTypeInfoBean;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks how to pay an amount; pay reports the picked method's name (such as "wechat_app"), which
 * the callers send as the payment type.
 */
public class PayTypeDialog extends Dialog {

    /**
     * Shared with the adapter; setPayType refills it in place, and each bean's select flag holds
     * the current choice.
     */
    private final List<VipPayTypeInfoBean> mList = new ArrayList<>();
    private PayTypeAdapter mAdapter;
    private TextView pay_type_price;
    private payTypeOnSelectListener payTypeOnSelectListener;

    public interface payTypeOnSelectListener {
        void pay(String name);
    }

    public void setPayTypeOnSelectListener(payTypeOnSelectListener payTypeOnSelectListener) {
        this.payTypeOnSelectListener = payTypeOnSelectListener;
    }

    public PayTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_type);
        pay_type_price = findViewById(R.id.pay_type_price);
        RecyclerView recyclerView = findViewById(R.id.pay_type_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new PayTypeAdapter(R.layout.item_pay_type, mList);
        // Sets every other flag to false so at most one method is selected; tapping row 2 of 3
        // leaves only index 2 true. All rows are then redrawn.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSelect(i == position);
            }
            mAdapter.notifyDataSetChanged();
        });
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.pay_type_confirm).setOnClickListener(v -> {
            // Stops at the first selected bean; if none is selected, the loop ends and the toast
            // is shown instead.
            for (VipPayTypeInfoBean bean : mList) {
                if (bean.isSelect()) {
                    payTypeOnSelectListener.pay(bean.getName());
                    return;
                }
            }
            ToastUtils.show("请选择支付方式");
        });
        getWindow().setWindowAnimations(R.style.DialogAnimations);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The methods to offer; null (not loaded yet) offers none.
     */
    public void setPayType(List<VipPayTypeInfoBean> list) {
        // The previous beans, along with their select flags, are removed before the new list is
        // added.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setPrice(String price) {
        // Adds the yuan sign in front, so "68.00" shows as "¥68.00"; the rest of the text is used
        // as given.
        pay_type_price.setText("¥" + price);
    }
}
