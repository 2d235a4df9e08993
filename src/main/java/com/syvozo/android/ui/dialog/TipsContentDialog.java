package com.syvozo.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.syvozo.android.R;

/**
 * A title, a text and a button that closes it. Shown as is for the make-friends square rules;
 * other notices pass their own texts.
 */
public class TipsContentDialog extends Dialog {

    private final String title;
    private final String content;

    public TipsContentDialog(Context context, int themeResId) {
        this(context, themeResId, "交友广场须知", "1. 文明发言，禁止发布广告、色情、暴力等违规内容；\n2. 每条消息不超过10个字；\n3. 违规者将被禁言或封号。");
    }

    TipsContentDialog(Context context, int themeResId, String title, String content) {
        super(context, themeResId);
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips_content);
        ((TextView) findViewById(R.id.tips_content_title)).setText(title);
        ((TextView) findViewById(R.id.tips_content_text)).setText(content);
        findViewById(R.id.tips_content_ok).setOnClickListener(v -> dismiss());
    }
}
