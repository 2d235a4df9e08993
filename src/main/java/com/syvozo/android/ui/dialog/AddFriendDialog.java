package com.syvozo.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.syvozo.android.R;

/**
 * Friend request: a remark line and a send button that hands the remark to the listener, which
 * closes the dialog when the request is done.
 */
public class AddFriendDialog extends Dialog {

    private AddFriendLinstener addFriendLinstener;

    public interface AddFriendLinstener {
        void remark(String remark);
    }

    public void setAddFriendLinstener(AddFriendLinstener addFriendLinstener) {
        this.addFriendLinstener = addFriendLinstener;
    }

    public AddFriendDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_friend);
        EditText remark = findViewById(R.id.add_friend_remark_et);
        findViewById(R.id.add_friend_send).setOnClickListener(v -> addFriendLinstener.remark(remark.getText().toString().trim()));
        findViewById(R.id.add_friend_cancel).setOnClickListener(v -> dismiss());
    }
}
