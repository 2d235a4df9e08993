/*
 * Bottom-anchored, full-width dialog that shows one review: the reviewer's circular avatar, name,
 * skill, review text and a star rating. All of these come from strings passed to the constructor
 * and are written to the views in onCreate. The close button, the back key or a tap outside
 * dismisses it.
 */
package com.syvozo.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.widget.RatingBarView;

public class LookEvaluateDialog extends Dialog {
    private TextView evaluate_dialog_user_name, evaluate_dialog_user_skill, evaluate_dialog_content;
    private ImageView evaluate_dialog_user_icon;
    private Context context;
    private String content, name, skillName, userIcon, num;
    private RatingBarView evaluate_ratingbar;
    public LookEvaluateDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this constructor fills the display fields that onCreate reads. num must be numeric text
     * such as "4.5", because onCreate passes it to Float.parseFloat, which throws on null or
     * non-numeric text.
     */
    public LookEvaluateDialog(@NonNull Context context, int themeResId, String name, String userIcon, String skillName, String content, String num) {
        super(context, themeResId);
        this.context = context;
        this.name = name;
        this.skillName = skillName;
        this.userIcon = userIcon;
        this.content = content;
        this.num = num;
    }

    protected LookEvaluateDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_look_evaluate);
        evaluate_dialog_user_icon = findViewById(R.id.evaluate_dialog_user_icon);
        evaluate_dialog_user_name = findViewById(R.id.evaluate_dialog_user_name);
        evaluate_dialog_user_skill = findViewById(R.id.evaluate_dialog_user_skill);
        evaluate_ratingbar = findViewById(R.id.evaluate_ratingbar);
        evaluate_dialog_content = findViewById(R.id.evaluate_dialog_content);
        findViewById(R.id.evaluate_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LookEvaluateDialog.this.dismiss();
            }
        });
        evaluate_dialog_user_skill.setText(skillName);
        evaluate_dialog_user_name.setText(name);
        evaluate_dialog_content.setText(content);
        // Loads the avatar from the userIcon address into the icon view through the image helper,
        // using the context saved by the constructor.
        ImageLoadHelper.glideShowCircleImageWithUrl(context,userIcon, evaluate_dialog_user_icon);
        evaluate_ratingbar.setStar(Float.parseFloat(num));
        Window window = getWindow();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        window.setWindowAnimations(R.style.DialogAnimations);  //修改动画
        WindowManager.LayoutParams wl = window.getAttributes();
        // Full width plus bottom gravity makes the dialog sit as a sheet along the bottom edge of
        // the screen.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }
}
