package com.syvozo.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.feature.home.index.entity.IndexExtendData;

/**
 * Greets the owner of a liked voice card: the typed text goes to the listener with the card
 * owner's IM id; the host closes the dialog when the message is sent.
 */
public class CardDialog extends Dialog {

    private final IndexExtendData data;
    private EditText card_dialog_et;
    private OnCardSendMsgListener onCardSendMsgListener;

    public interface OnCardSendMsgListener {
        void onSendMsg(String msg, String user_im_id);
    }

    public void setOnCardSendMsgListener(OnCardSendMsgListener onCardSendMsgListener) {
        this.onCardSendMsgListener = onCardSendMsgListener;
    }

    public CardDialog(Context context, int themeResId, IndexExtendData data) {
        super(context, themeResId);
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_card);
        ((TextView) findViewById(R.id.card_dialog_name)).setText("对 " + data.getNickname() + " 说点什么吧");
        card_dialog_et = findViewById(R.id.card_dialog_et);
        findViewById(R.id.card_dialog_send).setOnClickListener(v -> {
            String msg = card_dialog_et.getText().toString().trim();
            if (!TextUtils.isEmpty(msg)) {
                onCardSendMsgListener.onSendMsg(msg, "" + data.getId());
            }
        });
    }

    /**
     * Empties the input after a send.
     */
    public void clear() {
        card_dialog_et.setText("");
    }
}
