/*
 * Lists coupons in a bottom sheet and keeps the user's choice as the adapter's last position. On
 * open, it marks the row whose id, turned into text, equals couponId. Confirm looks up the item at
 * that position, reports either its id and amount or the empty pair, and then closes the dialog.
 */
package com.syvozo.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.ui.adapter.SelectCouponAdapter;
import com.syvozo.android.ui.bean.CouponInfoBean;

import java.util.List;

/**
 * Picks one coupon for a payment, starting from the coupon already chosen. A tap on the chosen one
 * unpicks it. Confirm reports the coupon id and amount, or "" and "0" for none.
 */
public class CouponListDialog extends Dialog {

    /**
     * The adapter uses this list directly as its data; it is not copied.
     */
    private final List<CouponInfoBean.DataBean> mList;
    private final String couponId;
    private OnSelectCouponListener onSelectCouponListener;

    public interface OnSelectCouponListener {
        void selectCoupon(String coupon_id, String coupon_price);
    }

    public void setOnSelectCouponListener(OnSelectCouponListener onSelectCouponListener) {
        this.onSelectCouponListener = onSelectCouponListener;
    }

    public CouponListDialog(Context context, int themeResId, List<CouponInfoBean.DataBean> list, String couponId) {
        super(context, themeResId);
        this.mList = list;
        this.couponId = couponId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coupon_list);
        RecyclerView recyclerView = findViewById(R.id.coupon_dialog_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SelectCouponAdapter adapter = new SelectCouponAdapter(R.layout.item_select_coupon, mList);
        adapter.setOnItemClickListener((a, view, position) -> adapter.setLastPosition(position));
        recyclerView.setAdapter(adapter);
        // There is no break: if several rows share the id, the last one is marked. With no match,
        // the position stays as the adapter set it.
        for (int i = 0; i < adapter.getData().size(); i++) {
            // The id is turned into text with "" + so that a numeric id can match a string; for
            // example, id 12 matches "12".
            if (("" + adapter.getData().get(i).getId()).equals(couponId)) {
                adapter.setLastPosition(i);
            }
        }
        findViewById(R.id.coupon_dialog_confirm).setOnClickListener(v -> {
            // A null item means no coupon is picked, so the listener gets "" and "0".
            CouponInfoBean.DataBean bean = adapter.getItem(adapter.getLastPosition());
            if (bean == null) {
                onSelectCouponListener.selectCoupon("", "0");
            } else {
                onSelectCouponListener.selectCoupon("" + bean.getId(), "" + bean.getCoupon_money());
            }
            // The dialog closes after reporting in both branches.
            dismiss();
        });
        getWindow().setWindowAnimations(R.style.DialogAnimations);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
