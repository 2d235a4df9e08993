/*
 * Renders chat rows for a room with BaseQuickAdapter: convert looks up the row's child views, then
 * switches on the message type to show one section and hide the others. Types 0 and 1 show plain
 * content in two different text views, and 2 shows an entry notice with a coloured name and, for
 * other users, a welcome icon. Type 3 shows a speech bubble with sex, VIP, wealth, charm, bubble
 * background and avatar; 4 shows the follow button, 5 a follow message text and 6 the seat
 * section. Profile data for a speech row comes from fields packed into a long user name, or for
 * short names from the values stored in SpConfigUtils.
 */
package com.syvozo.android.feature.home.room.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.syvozo.android.R;
import com.syvozo.android.feature.home.room.entity.RoomMesEntity;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.sp.SpConfigUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RoomMsgAdapter extends BaseQuickAdapter<RoomMesEntity, BaseViewHolder> {

    /**
     * These view fields are overwritten at the start of every convert call, so during convert they
     * point at the row being bound; outside convert they hold whichever row was bound last.
     */
    private TextView mAppContent;
    private TextView mRoomContent;
    private TextView mIntoTv;
    private ImageView mWelcome;
    private ImageView mUserSpeakAvatar;
    private TextView mUserSpeakName;
    private ImageView mUserSpeakSex;
    private ImageView mUserSpeakVip;
    private ImageView mUserSpeakWealth;
    private ImageView mUserSpeakCharm;
    private FrameLayout mUserSpeakBg;
    private TextView mUserSpeakMsg;
    private ImageButton mFollow;
    private TextView mMsgFollow;
    private FrameLayout mSeatWheatFl;
    private TextView mSeatWheatTv;
    private LinearLayout mRoomUserInto;
    private LinearLayout mRoomUserSpeak;
    private TextView mContent;


    /**
     * layoutResId must name a layout containing every view ID looked up in convert, because the
     * branches call methods on those views without null checks.
     */
    public RoomMsgAdapter(int layoutResId, @Nullable List<RoomMesEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RoomMesEntity item) {
        // A null entry is skipped, which leaves a recycled row exactly as it was last bound.
        if (item == null) {
            return;
        }
        mAppContent = baseViewHolder.getView(R.id.tv_app_room_msg);
        mRoomContent = baseViewHolder.getView(R.id.tv_room_msg);
        mRoomUserInto = baseViewHolder.getView(R.id.ll_room_user_into);
        mIntoTv = baseViewHolder.getView(R.id.tv_room_user_into);
        mWelcome = baseViewHolder.getView(R.id.iv_room_user_welcome);
        mRoomUserSpeak = baseViewHolder.getView(R.id.fl_room_user_speak);
        mUserSpeakAvatar = baseViewHolder.getView(R.id.iv_room_user_speak_avatar);
        mUserSpeakName = baseViewHolder.getView(R.id.tv_room_user_speak_name);
        mUserSpeakSex = baseViewHolder.getView(R.id.iv_room_user_speak_sex);
        mUserSpeakVip = baseViewHolder.getView(R.id.iv_room_user_speak_vip);
        mUserSpeakWealth = baseViewHolder.getView(R.id.iv_room_user_speak_wealth);
        mUserSpeakCharm = baseViewHolder.getView(R.id.iv_room_user_speak_charm);
        mUserSpeakBg = baseViewHolder.getView(R.id.ll_room_user_speak_bg);
        mUserSpeakMsg = baseViewHolder.getView(R.id.tv_room_user_speak_msg);
        mContent = baseViewHolder.getView(R.id.tv_msg_content);
        mFollow = baseViewHolder.getView(R.id.ib_room_follow);
        mMsgFollow = baseViewHolder.getView(R.id.tv_msg_room_follow);
        mSeatWheatFl = baseViewHolder.getView(R.id.fl_room_seat_wheat);
        mSeatWheatTv = baseViewHolder.getView(R.id.tv_room_msg_seat_wheat);

        // Only the type 2 branch fills this builder; every other type leaves it empty.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // A type outside 0 to 6 matches no case, so the row keeps the visibility and text from its
        // previous bind.
        switch (item.getType()) {
            case 0:
                mAppContent.setVisibility(View.VISIBLE);
                mRoomContent.setVisibility(View.GONE);
                mRoomUserInto.setVisibility(View.GONE);
                mRoomUserSpeak.setVisibility(View.GONE);
                mFollow.setVisibility(View.GONE);
                mMsgFollow.setVisibility(View.GONE);
                mMsgFollow.setVisibility(View.GONE);
                mSeatWheatFl.setVisibility(View.GONE);
                mAppContent.setText(item.getContent());
                break;
            case 1:
                mAppContent.setVisibility(View.GONE);
                mRoomContent.setVisibility(View.VISIBLE);
                mRoomUserInto.setVisibility(View.GONE);
                mRoomUserSpeak.setVisibility(View.GONE);
                mFollow.setVisibility(View.GONE);
                mMsgFollow.setVisibility(View.GONE);
                mSeatWheatFl.setVisibility(View.GONE);
                mRoomContent.setText(item.getContent());
                break;
            case 2:
                mAppContent.setVisibility(View.GONE);
                mRoomContent.setVisibility(View.GONE);
                mRoomUserInto.setVisibility(View.VISIBLE);
                mRoomUserSpeak.setVisibility(View.GONE);
                mFollow.setVisibility(View.GONE);
                mMsgFollow.setVisibility(View.GONE);
                mSeatWheatFl.setVisibility(View.GONE);
                // Two spaces go in front of both the nickname and the content, which gives a
                // two-space gap before each part.
                builder.append("  " + ConstantUtils.getNickName(item.getUserName()));
                builder.append("  " + item.getContent());
                // The colour span covers exactly the spaces plus the nickname. For nickname "Amy"
                // the prefix "  Amy" has length 5, so characters 0 to 5 turn #FFAD02 and the
                // appended content keeps the default colour.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFAD02")), 0, ("  " + ConstantUtils.getNickName(item.getUserName())).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mIntoTv.setText(builder);
                // The welcome icon is hidden only when the entrant's ID equals the stored ID of
                // the current user.
                if (item.getUserId().equals(SpConfigUtils.getUserId())) {
                    mWelcome.setVisibility(View.GONE);
                } else {
                    mWelcome.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                mAppContent.setVisibility(View.GONE);
                mRoomContent.setVisibility(View.GONE);
                mRoomUserInto.setVisibility(View.GONE);
                mRoomUserSpeak.setVisibility(View.VISIBLE);
                mFollow.setVisibility(View.GONE);
                mMsgFollow.setVisibility(View.GONE);
                mSeatWheatFl.setVisibility(View.GONE);

                // Long user names carry encoded profile fields of the sender
                if (item.getUserName().length() > 15) {
                    // getUserInfo must return at least six entries, since indices up to 5 are read
                    // below; index 3 is not used here.
                    String[] userInfo = ConstantUtils.getUserInfo(item.getUserName());
                    // Index 0 equal to "0" selects the male icon, and any other value selects the
                    // female icon.
                    if (userInfo[0].equals("0")) {
                        Glide.with(mContext).load(R.mipmap.ic_man_big).circleCrop().into(mUserSpeakSex);
                    } else {
                        Glide.with(mContext).load(R.mipmap.ic_woman_big).circleCrop().into(mUserSpeakSex);
                    }
                    // A "0" at index 4 hides the VIP badge; any other value is passed to
                    // ConstantUtils.getVip to get the badge resource.
                    if (!userInfo[4].equals("0")) {
                        mUserSpeakVip.setVisibility(View.VISIBLE);
                        mUserSpeakVip.setImageResource(ConstantUtils.getVip(userInfo[4]));
                    } else {
                        mUserSpeakVip.setVisibility(View.GONE);
                    }
                    Glide.with(mContext).load(ConstantUtils.getWealthIcon(userInfo[1])).into(mUserSpeakWealth);
                    Glide.with(mContext).load(ConstantUtils.getCharmIcon(userInfo[2])).into(mUserSpeakCharm);

                    // The literal "00" at index 5 selects the default bubble ic_chat_boxsmall_00;
                    // any other value goes through ConstantUtils.getBubble.
                    if (!userInfo[5].equals("00")) {
                        mUserSpeakBg.setBackgroundResource(ConstantUtils.getBubble(userInfo[5]));
                    } else {
                        mUserSpeakBg.setBackgroundResource(R.mipmap.ic_chat_boxsmall_00);
                    }

                } else {

                    // Names of 15 characters or fewer are not parsed, so the sex icon, VIP badge,
                    // level icons and bubble come from the values stored in SpConfigUtils.
                    if (SpConfigUtils.getGender() == 0) {
                        Glide.with(mContext).load(R.mipmap.ic_man_big).circleCrop().into(mUserSpeakSex);
                    } else {
                        Glide.with(mContext).load(R.mipmap.ic_woman_big).circleCrop().into(mUserSpeakSex);
                    }
                    if (!SpConfigUtils.getIsVIP().equals("0")) {
                        mUserSpeakVip.setVisibility(View.VISIBLE);
                        mUserSpeakVip.setImageResource(ConstantUtils.getVip(SpConfigUtils.getIsVIP()));
                    } else {
                        mUserSpeakVip.setVisibility(View.GONE);
                    }
                    Glide.with(mContext).load(SpConfigUtils.getLevelWealthIcon()).into(mUserSpeakWealth);
                    Glide.with(mContext).load(SpConfigUtils.getLevelCharmIcon()).into(mUserSpeakCharm);
                    // The constant is written first, so a null stored bubble does not throw here
                    // and takes the getBubble branch.
                    if (!"0".equals(SpConfigUtils.getBubble())) {
                        mUserSpeakBg.setBackgroundResource(ConstantUtils.getBubble(SpConfigUtils.getBubble()));
                    } else {
                        mUserSpeakBg.setBackgroundResource(R.mipmap.ic_chat_boxsmall_00);
                    }
                }
                // getNickName is applied to the raw user name in both branches, so the shown name
                // comes from the same string that may carry the packed fields.
                mUserSpeakName.setText(ConstantUtils.getNickName(item.getUserName()));
                mUserSpeakMsg.setText(item.getContent());
                // No avatar load happens when the value is null or empty, so the image view is
                // cleared instead.
                if (item.getAvatar() != null && !TextUtils.isEmpty(item.getAvatar())) {

                    // When the avatar holds comma-separated values, only the text before the first
                    // comma is loaded; "a.png,b.png" loads "a.png".
                    if (item.getAvatar().contains(",")) {
                        String url = item.getAvatar().substring(0, item.getAvatar().indexOf(","));
                        Glide.with(mContext).load(url).circleCrop().into(mUserSpeakAvatar);
                    } else {
                        Glide.with(mContext).load(item.getAvatar()).circleCrop().into(mUserSpeakAvatar);
                    }
                } else {
                    // Clearing the Glide request stops a pending load for an earlier row from
                    // landing in this recycled view, and the null drawable removes any image
                    // already shown.
                    Glide.with(mContext).clear(mUserSpeakAvatar);
                    mUserSpeakAvatar.setImageDrawable(null);
                }
                break;
            case 4:
                mAppContent.setVisibility(View.GONE);
                mRoomContent.setVisibility(View.GONE);
                mRoomUserInto.setVisibility(View.GONE);
                mRoomUserSpeak.setVisibility(View.GONE);
                // Type 4 sets no text, so the follow button shows only what its layout defines.
                mFollow.setVisibility(View.VISIBLE);
                mMsgFollow.setVisibility(View.GONE);
                mSeatWheatFl.setVisibility(View.GONE);
                break;
            case 5:
                mAppContent.setVisibility(View.GONE);
                mRoomContent.setVisibility(View.GONE);
                mRoomUserInto.setVisibility(View.GONE);
                mRoomUserSpeak.setVisibility(View.GONE);
                mFollow.setVisibility(View.GONE);
                mMsgFollow.setVisibility(View.VISIBLE);
                mSeatWheatFl.setVisibility(View.GONE);
                mMsgFollow.setText(item.getContent());
                break;
            case 6:
                mAppContent.setVisibility(View.GONE);
                mRoomContent.setVisibility(View.GONE);
                mRoomUserInto.setVisibility(View.GONE);
                mRoomUserSpeak.setVisibility(View.GONE);
                mFollow.setVisibility(View.GONE);
                mMsgFollow.setVisibility(View.GONE);
                // Type 6 only reveals the seat section; mSeatWheatTv is looked up but its text is
                // not set here.
                mSeatWheatFl.setVisibility(View.VISIBLE);
                break;
        }
    }

}
