/*
 * Shows a bottom sheet that asks why an order is cancelled, why a refund is requested or why a
 * refund is refused, and reports the reason string to OnCancelOrderListener. type, passed to the
 * three-argument constructor, decides in onCreate which preset reasons fill the list and whether
 * the list or the text box is shown. Tapping an item records lastPosition and highlights that row
 * through the adapter. Submit checks the input for the type, builds the string, calls the listener
 * and dismisses.
 */
package com.syvozo.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.ui.adapter.CancelOrderReasonAdapter;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class CancelOrderDialog extends Dialog {

    private TextView cancel_order_title, cancel_order_submit;
    private RecyclerView cancel_order_rv;
    private EditText cancel_order_content_et;
    private ImageView cancel_dialog_close;
    private Context context;
    private List<String> mList;
    private CancelOrderReasonAdapter cancelOrderReasonAdapter;
    private OnCancelOrderListener onCancelOrderListener;
    // 1 取消原因，2 退款原因，其他为拒绝退款原因
    private int type = 1;
    /**
     * -1 means no reason has been tapped yet; submit rejects that for every type except 3.
     */
    private int lastPosition = -1;

    public interface OnCancelOrderListener {
        void cancel(String content);
    }

    public void setOnCancelOrderListener(OnCancelOrderListener onCancelOrderListener) {
        this.onCancelOrderListener = onCancelOrderListener;
    }

    protected CancelOrderDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CancelOrderDialog(Context context) {
        super(context);
    }

    /**
     * The only constructor that stores context and type; with the other constructors, type stays
     * 1.
     */
    public CancelOrderDialog(Context context, int themeResId, int type) {
        super(context, themeResId);
        this.context = context;
        this.mList = mList;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancel_order);

        cancel_order_title = findViewById(R.id.cancel_order_title);
        cancel_order_rv = findViewById(R.id.cancel_order_rv);
        cancel_order_content_et = findViewById(R.id.cancel_order_content_et);
        cancel_order_submit = findViewById(R.id.cancel_order_submit);
        cancel_dialog_close = findViewById(R.id.cancel_dialog_close);
        cancel_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The list is rebuilt on every onCreate, so its reasons depend only on type.
        mList = new ArrayList<>();

        // Type 1 hides the text box, so only a preset reason is sent.
        if (type == 1) {
            cancel_order_title.setText("取消原因"); // 订单取消原因。
            cancel_order_content_et.setVisibility(View.GONE);
            mList.add("突然反悔了");
            mList.add("我临时有事");
            mList.add("订单信息填写错误");
        } else if (type == 2) {
            cancel_order_title.setText("退款原因"); // 退款原因。
            mList.add("协商一致退款");
            mList.add("还未履约");
            mList.add("大神迟到早退");
            mList.add("沟通问题");
        } else {
            // Any other type hides the list, which leaves the text box as the only input.
            cancel_order_rv.setVisibility(View.GONE);
        }

        cancel_order_rv.setLayoutManager(new LinearLayoutManager(context));
        cancelOrderReasonAdapter = new CancelOrderReasonAdapter(R.layout.item_cancel_order, mList);
        cancelOrderReasonAdapter.openLoadAnimation();
        cancel_order_rv.setAdapter(cancelOrderReasonAdapter);
        // 设置列表点击事件
        cancelOrderReasonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the tap and hands it to the adapter, then redraws every row so the old
                // highlight clears.
                lastPosition = position;
                cancelOrderReasonAdapter.setmPosition(lastPosition);
                cancelOrderReasonAdapter.notifyDataSetChanged();
            }
        });

        cancel_order_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a tapped reason, every type except 3 is stopped here.
                if (lastPosition == -1 && type != 3) {
                    ToastUtils.showShort("请选择一条原因");
                    return;
                }
                // Type 3 requires typed text instead of a tapped reason.
                if (type == 3 && TextUtils.isEmpty(cancel_order_content_et.getText().toString())) {
                    ToastUtils.showShort("请输入拒绝退款的原因");
                    return;
                }
                if (type == 1) {
                    onCancelOrderListener.cancel(mList.get(lastPosition));
                } else if (type == 2) {
                    // Joins the preset and the typed text with a comma, e.g. a preset P and "late"
                    // give "P,late"; empty text still leaves the trailing comma.
                    onCancelOrderListener.cancel(mList.get(lastPosition) + "," + cancel_order_content_et.getText().toString());
                } else {
                    onCancelOrderListener.cancel(cancel_order_content_et.getText().toString());
                }
                // Reached only after the checks above pass, so failed input keeps the dialog open.
                dismiss();
            }
        });


        Window window = getWindow();
        // The back key and taps outside also close the sheet, and the window is made full width
        // and pinned to the bottom.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        //设置dialog弹出时的动画效果
        window.setWindowAnimations(R.style.DialogAnimations);
        //获取window窗口的布局
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //设置窗口的宽度为全屏
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置dialog在屏幕底部
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

    }
}
