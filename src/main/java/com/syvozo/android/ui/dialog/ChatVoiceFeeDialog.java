package com.syvozo.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.syvozo.android.R;

/**
 * Shows the per-minute price of a voice (kind 1) or video (kind 2) call before it is placed; the
 * call button reports to the listener, which closes the dialog once the call is charged.
 */
public class ChatVoiceFeeDialog extends Dialog {

    private int kind = 1;
    private String price = "";
    private TextView titleView, priceView;
    private chatVoiceCallListener chatVoiceCallListener;

    public interface chatVoiceCallListener {
        void call();
    }

    public void setChatVoiceCallListener(chatVoiceCallListener chatVoiceCallListener) {
        this.chatVoiceCallListener = chatVoiceCallListener;
    }

    public ChatVoiceFeeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chat_voice_fee);
        titleView = findViewById(R.id.voice_fee_title);
        priceView = findViewById(R.id.voice_fee_price);
        findViewById(R.id.voice_fee_call).setOnClickListener(v -> chatVoiceCallListener.call());
        findViewById(R.id.voice_fee_cancel).setOnClickListener(v -> dismiss());
        showType();
    }

    /**
     * The first argument (guild of caller and callee) leaves the text as it is; the server
     * charges by it.
     */
    public void setType(int guild, int kind, String price) {
        this.kind = kind;
        this.price = price;
        if (titleView != null) {
            showType();
        }
    }

    private void showType() {
        titleView.setText(kind == 2 ? "视频通话" : "语音通话");
        priceView.setText(price + "贝壳/分钟");
    }
}
