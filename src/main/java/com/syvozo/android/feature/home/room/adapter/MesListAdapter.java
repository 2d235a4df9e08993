/*
 * Renders room chat entries, choosing a row layout by the entry's numeric type. Every row holds
 * all the alternative containers: plain app text, room text, a user-entered line, a user speech
 * bubble, a follow button, a follow message and a seat frame. Binding shows exactly one of them
 * for types 0 to 6. Speech rows take sex, VIP, wealth, charm and bubble styling either from user
 * info packed into the name or from values held by SpConfigUtils. The avatar comes from the entry
 * itself.
 */
package com.syvozo.android.feature.home.room.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.room.entity.RoomMesEntity;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public final class MesListAdapter extends MyAdapter<RoomMesEntity> {

    public MesListAdapter(@NonNull Context context) {
        super(context);

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * Every container and detail view is looked up once when the holder is built. Each bind then
     * only toggles visibility and fills content.
     */
    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {


        private TextView mAppContent = findViewById(R.id.tv_app_room_msg);

        private TextView mRoomContent = findViewById(R.id.tv_room_msg);

        private LinearLayout mRoomUserInto = findViewById(R.id.ll_room_user_into);

        private TextView mIntoTv = findViewById(R.id.tv_room_user_into);

        private ImageView mWelcome = findViewById(R.id.iv_room_user_welcome);

        private LinearLayout mRoomUserSpeak = findViewById(R.id.fl_room_user_speak);

        private ImageView mUserSpeakAvatar = findViewById(R.id.iv_room_user_speak_avatar);

        private TextView mUserSpeakName = findViewById(R.id.tv_room_user_speak_name);

        private ImageView mUserSpeakSex = findViewById(R.id.iv_room_user_speak_sex);

        private ImageView mUserSpeakVip = findViewById(R.id.iv_room_user_speak_vip);

        private ImageView mUserSpeakWealth = findViewById(R.id.iv_room_user_speak_wealth);

        private ImageView mUserSpeakCharm = findViewById(R.id.iv_room_user_speak_charm);

        private FrameLayout mUserSpeakBg = findViewById(R.id.ll_room_user_speak_bg);

        private TextView mUserSpeakMsg = findViewById(R.id.tv_room_user_speak_msg);

        private TextView mContent = findViewById(R.id.tv_msg_content);

        private ImageButton mFollow = findViewById(R.id.ib_room_follow);

        private TextView mMsgFollow = findViewById(R.id.tv_msg_room_follow);

        private FrameLayout mSeatWheatFl = findViewById(R.id.fl_room_seat_wheat);

        private TextView mSeatWheatTv = findViewById(R.id.tv_room_msg_seat_wheat);


        private ViewHolder() {
            super(R.layout.item_message_list);
        }

        /**
         * One holder serves every message type. For this reason each case sets the visibility of
         * all seven containers, so nothing shown by an earlier bind of the same holder stays
         * visible.
         */
        @Override
        public void onBindView(int position) {
            // Any exception in a bind stops the remaining steps for that row and is only printed.
            // Views already changed keep their new state, and the list keeps scrolling.
            try {

                // This builder is used only by type 2, to colour the name part of the entry line.
                SpannableStringBuilder sb = new SpannableStringBuilder();
                // An unknown type falls through to default, which changes nothing, so the row
                // keeps whatever its previous bind showed.
                switch (getItem(position).getType()) {

                    // Type 0 shows only the app-level text view, filled with the entry content.
                    case 0:
                        mAppContent.setVisibility(View.VISIBLE);
                        mRoomContent.setVisibility(View.GONE);
                        mRoomUserInto.setVisibility(View.GONE);
                        mRoomUserSpeak.setVisibility(View.GONE);
                        mFollow.setVisibility(View.GONE);
                        mMsgFollow.setVisibility(View.GONE);
                        mMsgFollow.setVisibility(View.GONE);
                        mSeatWheatFl.setVisibility(View.GONE);
                        mAppContent.setText(getItem(position).getContent());
                        break;

                    // Type 1 shows only the room text view, filled with the entry content.
                    case 1:
                        mAppContent.setVisibility(View.GONE);
                        mRoomContent.setVisibility(View.VISIBLE);
                        mRoomUserInto.setVisibility(View.GONE);
                        mRoomUserSpeak.setVisibility(View.GONE);
                        mFollow.setVisibility(View.GONE);
                        mMsgFollow.setVisibility(View.GONE);
                        mSeatWheatFl.setVisibility(View.GONE);
                        mRoomContent.setText(getItem(position).getContent());
                        break;

                    // Type 2 is the user-entered line: the nickname, then the content, each
                    // preceded by two spaces.
                    case 2:
                        mAppContent.setVisibility(View.GONE);
                        mRoomContent.setVisibility(View.GONE);
                        mRoomUserInto.setVisibility(View.VISIBLE);
                        mRoomUserSpeak.setVisibility(View.GONE);
                        mFollow.setVisibility(View.GONE);
                        mMsgFollow.setVisibility(View.GONE);
                        mSeatWheatFl.setVisibility(View.GONE);

                        sb.append("  " + ConstantUtils.getNickName(getItem(position).getUserName()));
                        sb.append("  " + getItem(position).getContent());
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFAD02"));
                        // The span covers the two spaces plus the nickname and nothing after it.
                        // For the nickname "Ann" the prefix "  Ann" has length 5, so characters 0
                        // to 5 turn #FFAD02 and the content keeps its default colour. The prefix
                        // is rebuilt here only to measure its length.
                        sb.setSpan(span, 0, ("  " + ConstantUtils.getNickName(getItem(position).getUserName())).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        mIntoTv.setText(sb);

                        // The welcome icon is hidden when the entering user's id equals the id
                        // stored by SpConfigUtils, and shown for anyone else.
                        if (getItem(position).getUserId().equals(SpConfigUtils.getUserId())) {
                            mWelcome.setVisibility(View.GONE);
                        } else mWelcome.setVisibility(View.VISIBLE);

                        break;


                    // Type 3 is a speech bubble with the sender's sex icon, VIP badge, wealth and
                    // charm icons, bubble background, name, text and avatar.
                    case 3:
                        mAppContent.setVisibility(View.GONE);
                        mRoomContent.setVisibility(View.GONE);
                        mRoomUserInto.setVisibility(View.GONE);
                        mRoomUserSpeak.setVisibility(View.VISIBLE);
                        mFollow.setVisibility(View.GONE);
                        mMsgFollow.setVisibility(View.GONE);
                        mSeatWheatFl.setVisibility(View.GONE);


                        // A user name longer than 15 characters is split by
                        // ConstantUtils.getUserInfo. The fields used are index 0 for sex, 1 for
                        // wealth, 2 for charm, 4 for VIP and 5 for bubble. Shorter names fall back
                        // to the values from SpConfigUtils in the else branch.
                        if (getItem(position).getUserName().length() > 15) {
                            String[] userInfos = ConstantUtils.getUserInfo(getItem(position).getUserName());

                            // Index 0 equal to "0" gives the man icon. Any other value gives the
                            // woman icon.
                            if (userInfos[0].equals("0")) {
                                Glide.with(getContext())
                                        .load(R.mipmap.ic_man_big)
                                        .circleCrop()
                                        .into(mUserSpeakSex);
                            } else {
                                Glide.with(getContext())
                                        .load(R.mipmap.ic_woman_big)
                                        .circleCrop()
                                        .into(mUserSpeakSex);
                            }
                            // A VIP value of "0" hides the badge. Any other value is mapped to a
                            // badge image by ConstantUtils.getVip.
                            if (!userInfos[4].equals("0")) {
                                mUserSpeakVip.setVisibility(View.VISIBLE);
                                mUserSpeakVip.setImageResource(ConstantUtils.getVip(userInfos[4]));
                            } else mUserSpeakVip.setVisibility(View.GONE);

                            Glide.with(getContext())
                                    .load(ConstantUtils.getWealthIcon(userInfos[1]))
                                    .into(mUserSpeakWealth);

                            Glide.with(getContext())
                                    .load(ConstantUtils.getCharmIcon(userInfos[2]))
                                    .into(mUserSpeakCharm);

                            // A bubble value of "00" uses the default small chat box. Any other
                            // value is mapped by ConstantUtils.getBubble.
                            if (!userInfos[5].equals("00")) {
                                mUserSpeakBg.setBackgroundResource(ConstantUtils.getBubble(userInfos[5]));

                            } else mUserSpeakBg.setBackgroundResource(R.mipmap.ic_chat_boxsmall_00);
                        } else {
                            // Without packed info, gender 0 from SpConfigUtils gives the man icon
                            // and anything else gives the woman icon.
                            if (SpConfigUtils.getGender() == 0) {
                                Glide.with(getContext())
                                        .load(R.mipmap.ic_man_big)
                                        .circleCrop()
                                        .into(mUserSpeakSex);
                            } else {
                                Glide.with(getContext())
                                        .load(R.mipmap.ic_woman_big)
                                        .circleCrop()
                                        .into(mUserSpeakSex);
                            }

                            // The same VIP rule as the packed branch applies, but to the stored
                            // VIP value.
                            if (!SpConfigUtils.getIsVIP().equals("0")) {

                                mUserSpeakVip.setVisibility(View.VISIBLE);
                                mUserSpeakVip.setImageResource(ConstantUtils.getVip(SpConfigUtils.getIsVIP()));

                            } else mUserSpeakVip.setVisibility(View.GONE);

                            Glide.with(getContext())
                                    .load(SpConfigUtils.getLevelWealthIcon())
                                    .into(mUserSpeakWealth);

                            Glide.with(getContext())
                                    .load(SpConfigUtils.getLevelCharmIcon())
                                    .into(mUserSpeakCharm);

                            // Here the default bubble is chosen for "0" rather than "00". The
                            // constant-first equals also returns false for a null bubble, so a
                            // null bubble is passed on to getBubble.
                            if (!"0".equals(SpConfigUtils.getBubble())) {
                                mUserSpeakBg.setBackgroundResource(ConstantUtils.getBubble(SpConfigUtils.getBubble()));

                            } else mUserSpeakBg.setBackgroundResource(R.mipmap.ic_chat_boxsmall_00);
                        }
                        // The displayed name goes through ConstantUtils.getNickName in both
                        // branches, whether or not the name carries packed info.
                        mUserSpeakName.setText(ConstantUtils.getNickName(getItem(position).getUserName()));
                        mUserSpeakMsg.setText(getItem(position).getContent());


                        // The avatar may hold comma-separated URLs, and only the part before the
                        // first comma is loaded. For "a.png,b.png" that is "a.png". A null or
                        // empty avatar clears the view.
                        if (!(getItem(position).getAvatar() == null || TextUtils.isEmpty(getItem(position).getAvatar()))) {
                            if (getItem(position).getAvatar().contains(",")) {
                                Glide.with(getContext())
                                        .load(getItem(position).getAvatar().substring(0, getItem(position).getAvatar().indexOf(",")))
                                        .circleCrop()
                                        .into(mUserSpeakAvatar);
                            } else {
                                Glide.with(getContext())
                                        .load(getItem(position).getAvatar())
                                        .circleCrop()
                                        .into(mUserSpeakAvatar);
                            }

                        } else {
                            Glide.with(getContext()).clear(mUserSpeakAvatar);
                        }

                        break;

                    // Type 4 shows only the follow button. No text or data is set for it.
                    case 4:
                        mAppContent.setVisibility(View.GONE);
                        mRoomContent.setVisibility(View.GONE);
                        mRoomUserInto.setVisibility(View.GONE);
                        mRoomUserSpeak.setVisibility(View.GONE);
                        mFollow.setVisibility(View.VISIBLE);
                        mMsgFollow.setVisibility(View.GONE);
                        mSeatWheatFl.setVisibility(View.GONE);
                        break;

                    // Type 5 shows only the follow message view, filled with the entry content.
                    case 5:
                        mAppContent.setVisibility(View.GONE);
                        mRoomContent.setVisibility(View.GONE);
                        mRoomUserInto.setVisibility(View.GONE);
                        mRoomUserSpeak.setVisibility(View.GONE);
                        mFollow.setVisibility(View.GONE);
                        mMsgFollow.setVisibility(View.VISIBLE);
                        mSeatWheatFl.setVisibility(View.GONE);
                        mMsgFollow.setText(getItem(position).getContent());
                        break;
                    // Type 6 shows only the seat frame. Its text view is not touched here.
                    case 6:
                        mAppContent.setVisibility(View.GONE);
                        mRoomContent.setVisibility(View.GONE);
                        mRoomUserInto.setVisibility(View.GONE);
                        mRoomUserSpeak.setVisibility(View.GONE);
                        mFollow.setVisibility(View.GONE);
                        mMsgFollow.setVisibility(View.GONE);
                        mSeatWheatFl.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                // The error is printed, and the rest of this row's bind is skipped.
                e.printStackTrace();
            }
        }
    }
}
