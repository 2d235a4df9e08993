/*
 * Binds each VoiceRoomMesEntity to one shared row layout and shows or hides its parts by the
 * line's type, instead of using several view types. onCreateViewHolder hands out the same holder
 * for every row, and onBindView then sets visibility, texts and avatar for the given position.
 * Gift lines decode their content as ReceiveGiftEntity JSON before formatting it, while the other
 * types show their content or a fixed prompt.
 */
package com.syvozo.android.feature.home.voiceroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.room.entity.ReceiveGiftEntity;
import com.syvozo.android.feature.home.voiceroom.VoiceRoomMesEntity;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.base.BaseAdapter;

/**
 * The room's public screen. Line types: 0 app notice, 1 room notice, 2 a user came in, 3 a user's
 * text, 4 the follow prompt, 5 followed the room, 6 the seat prompt, 7 follow notice, 8 a gift
 * (content: ReceiveGiftEntity as JSON), 9 a gift to every seat.
 */
public final class RoomMessageAdapter extends MyAdapter<VoiceRoomMesEntity> {

    public RoomMessageAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * Holds every view the row layout can show; each bind sets all their visibilities again, since
     * a recycled row may still show parts of another type.
     */
    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private final ImageView mAvatar;
        private final TextView mName;
        private final TextView mContent;
        private final View mAllGift;
        private final TextView mAllGiftText;
        private final View mWelcome;
        private final View mFollow;
        private final View mApplySeat;

        private ViewHolder() {
            super(R.layout.item_room_message);
            mAvatar = findViewById(R.id.iv_room_message_avatar);
            mName = findViewById(R.id.tv_room_message_name);
            mContent = findViewById(R.id.tv_room_message_content);
            mAllGift = findViewById(R.id.room_all_gift_ll);
            mAllGiftText = findViewById(R.id.tv_room_message_all_gift);
            mWelcome = findViewById(R.id.iv_room_message_welcome);
            mFollow = findViewById(R.id.ib_room_message_follow);
            mApplySeat = findViewById(R.id.tv_ib_room_message_follow_seat_wheat);
        }

        @Override
        public void onBindView(int position) {
            VoiceRoomMesEntity item = getItem(position);
            // A null type falls back to 0, so the line binds like an app notice.
            int type = item.getType() == null ? 0 : item.getType();
            // Types 2, 3, 7 and 8 name the user who caused the line, so only they show the name.
            boolean fromUser = type == 2 || type == 3 || type == 7 || type == 8;
            mAvatar.setVisibility(type == 3 || type == 8 ? View.VISIBLE : View.GONE);
            mName.setVisibility(fromUser ? View.VISIBLE : View.GONE);
            mContent.setVisibility(type == 9 ? View.GONE : View.VISIBLE);
            mAllGift.setVisibility(type == 9 ? View.VISIBLE : View.GONE);
            // The welcome badge shows only on someone else's entry line, so the own entry gets
            // none.
            mWelcome.setVisibility(type == 2 && !SpConfigUtils.getUserId().equals(item.getUserId()) ? View.VISIBLE : View.GONE);
            mFollow.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
            mApplySeat.setVisibility(type == 6 ? View.VISIBLE : View.GONE);
            // The name text is set on every bind, even when hidden, so a reused row never keeps a
            // stale name.
            mName.setText(ConstantUtils.getNickName(item.getUserName()));
            switch (type) {
                case 4:
                    mContent.setText("喜欢这个房间的话，就关注一下吧");
                    break;
                case 6:
                    mContent.setText("8号麦空着呢，快来上麦聊天吧");
                    break;
                case 8:
                case 9:
                    // Both gift types share one decode: type 8 shows the receiver line in
                    // mContent, type 9 the whole-room line in mAllGiftText, and only the matching
                    // view is visible. For giftName "Rose" and number "3", name becomes "Rose x3".
                    ReceiveGiftEntity gift = new Gson().fromJson(item.getContent(), ReceiveGiftEntity.class);
                    String name = gift.getGiftName() + " x" + gift.getNumber();
                    mContent.setText("送给 " + ConstantUtils.getNickName(gift.getReceiver()) + " " + name);
                    mAllGiftText.setText(ConstantUtils.getNickName(gift.getSendName()) + " 全麦打赏 " + name);
                    break;
                default:
                    mContent.setText(item.getContent());
                    break;
            }
            String avatar = item.getAvatar();
            // The avatar loads only when its view is visible and the address is not empty; an
            // address with commas keeps only its part before the first one, so "a.png,b.svga"
            // loads "a.png".
            if (mAvatar.getVisibility() == View.VISIBLE && avatar != null && !avatar.isEmpty()) {
                Glide.with(getContext())
                        .load(avatar.contains(",") ? avatar.substring(0, avatar.indexOf(",")) : avatar)
                        .circleCrop()
                        .into(mAvatar);
            } else {
                // Clearing cancels any load into this view and drops the image a recycled row may
                // still show.
                Glide.with(getContext()).clear(mAvatar);
            }
        }
    }
}
