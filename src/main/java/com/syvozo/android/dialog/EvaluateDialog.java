/*
 * The constructor values are bound to the views in onCreate. The listener is optional and can be
 * set any time before submit.
 */
package com.syvozo.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvozo.android.R;
import com.bumptech.glide.Glide;
import com.hjq.toast.ToastUtils;

/**
 * Bottom sheet for evaluating a finished order: the other user's avatar, name and skill, a 1-5 star
 * rating and a text. Submitting hands both to the listener and closes the dialog.
 */
public class EvaluateDialog extends Dialog {

    private final String name, userIcon, skillName;
    private OnEvaluateListener onEvaluateListener;

    public interface OnEvaluateListener {
        /**
         * content is the raw text, possibly empty; num is the whole number of stars, at least 1.
         */
        void confirm(String content, int num);
    }

    public void setOnEvaluateListener(OnEvaluateListener onEvaluateListener) {
        this.onEvaluateListener = onEvaluateListener;
    }

    public EvaluateDialog(Context context, int themeResId, String name, String userIcon, String skillName) {
        super(context, themeResId);
        this.name = name;
        this.userIcon = userIcon;
        this.skillName = skillName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evaluate);
        ((TextView) findViewById(R.id.evaluate_user_name)).setText(name);
        ((TextView) findViewById(R.id.evaluate_user_skill)).setText(skillName);
        Glide.with(getContext()).load(userIcon).circleCrop().into((ImageView) findViewById(R.id.evaluate_user_icon));
        RatingBar evaluate_rating = findViewById(R.id.evaluate_rating);
        EditText evaluate_content = findViewById(R.id.evaluate_content);
        // The close button dismisses without reporting anything.
        findViewById(R.id.evaluate_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.evaluate_submit).setOnClickListener(v -> {
            // Truncates the rating: 3.5 becomes 3, and 0.5 becomes 0, which is refused below and
            // keeps the dialog open.
            int num = (int) evaluate_rating.getRating();
            if (num < 1) {
                ToastUtils.show("请选择评分");
                return;
            }
            if (onEvaluateListener != null) {
                onEvaluateListener.confirm(evaluate_content.getText().toString(), num);
            }
            // Closes even when no listener is set, in which case the evaluation is not passed on.
            dismiss();
        });

        // Window settings run after setContentView: full width, anchored to the bottom, with the
        // dialog animation. Back or an outside tap also closes the dialog without calling the
        // listener.
        Window window = getWindow();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        window.setWindowAnimations(R.style.DialogAnimations);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }
}
