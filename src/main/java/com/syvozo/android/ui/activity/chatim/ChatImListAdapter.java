/*
 * Binds Tencent IM messages to chat rows. convert hides the unused side of the row and shows the
 * time line by comparing the message with the next item in the data, which is the older one. It
 * then draws the avatar and headwear through showAvatar, fills one block and hides every other
 * block on that side. showCustom decodes custom messages from JSON and picks their block. Sound
 * and card playback are handed to listeners that the host sets, and setUserIconPop and
 * setOtherIcon redraw every row.
 */
package com.syvozo.android.ui.activity.chatim;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.other.SvgaUtils;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.bean.CustomMsgBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

/**
 * One-to-one chat rows, newest first (the list is laid out reversed). Each row shows either the
 * other user's side or the user's own side, with the block for its kind: text, image, voice, or
 * one of the custom message types of CustomMsgBean. A time line shows above a message sent more
 * than five minutes after the one before it.
 */
public class ChatImListAdapter extends BaseQuickAdapter<V2TIMMessage, BaseViewHolder> {

    /** Views of one side: first the parts inside the blocks, then the blocks, of which one shows. */
    private static final int SOUND_IV = 0, SOUND_TIME = 1, CUSTOM_IV = 2, CUSTOM_TV = 3, SIFTER_TV = 4, ORDER_TV = 5,
            CARD_ANIM = 6, CARD_PLAY = 7, CARD_TV = 8,
            TEXT = 9, IMAGE = 10, SOUND = 11, CUSTOM = 12, SIFTER = 13, ORDER = 14, CARD = 15, ROOM = 16, FRIEND = 17;
    /**
     * Indexed by the constants above. It ends at CARD, so self rows have no room or friend block,
     * and the hiding loop never reaches those indices.
     */
    private static final int[] SELF = {R.id.chat_im_self_sound_iv, R.id.chat_im_self_sound_time, R.id.chat_im_self_custom_iv,
            R.id.chat_im_self_custom_tv, R.id.chat_im_self_sifter_tv, R.id.chat_im_self_order_tv, R.id.chat_im_self_card_anim,
            R.id.chat_im_self_card_play, R.id.chat_im_self_card_tv, R.id.chat_im_self_msg_info, R.id.chat_im_self_msg_icon,
            R.id.chat_im_self_sound_ll, R.id.chat_im_self_custom_ll, R.id.chat_im_self_sifter_ll, R.id.chat_im_self_order_ll,
            R.id.chat_im_self_card_ll};
    /**
     * Indexed the same way, with two extra entries so that rows from the other side can show the
     * room and friend blocks.
     */
    private static final int[] OTHER = {R.id.chat_im_other_sound_iv, R.id.chat_im_other_sound_time, R.id.chat_im_other_custom_iv,
            R.id.chat_im_other_custom_tv, R.id.chat_im_other_sifter_tv, R.id.chat_im_other_order_tv, R.id.chat_im_other_card_anim,
            R.id.chat_im_other_card_play, R.id.chat_im_other_card_tv, R.id.chat_im_other_msg_info, R.id.chat_im_other_msg_icon,
            R.id.chat_im_other_sound_ll, R.id.chat_im_other_custom_ll, R.id.chat_im_other_sifter_ll, R.id.chat_im_order_ll,
            R.id.chat_im_other_card_ll, R.id.chat_im_other_room_ll, R.id.chat_im_other_friend_ll};

    /**
     * Null until the host sets them; the click handlers check for null and do nothing in that
     * case.
     */
    private onCardSoundPlayListener cardSoundPlayListener;
    private onPlaySoundListener playSoundListener;
    /** The other user's headwear animation, and their avatar for messages that carry none. */
    private String userIconPop;
    private String otherIcon;

    public ChatImListAdapter(int layoutResId, List<V2TIMMessage> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, V2TIMMessage item) {
        boolean self = item.isSelf();
        int[] ids = self ? SELF : OTHER;
        // Both sides exist in every row view, and one is hidden per message, because recycled
        // views keep their previous state.
        helper.setGone(R.id.chat_im_self_rl, self).setGone(R.id.chat_im_other_ll, !self);
        // Adapter positions include header views, so the header count is subtracted to index
        // getData.
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        V2TIMMessage older = position + 1 < getData().size() ? getData().get(position + 1) : null;
        // Timestamps are in seconds. For example, 1000 after 600 differs by 400, which is over
        // 300, so the time shows. The last item in the list has no older message, so it always
        // shows the time.
        boolean showTime = older == null || item.getTimestamp() - older.getTimestamp() > 300;
        helper.setGone(R.id.chat_im_time, showTime);
        if (showTime) {
            // Scaled to milliseconds for the date formatter.
            helper.setText(R.id.chat_im_time, ConstantUtils.getStandardDate(item.getTimestamp() * 1000L));
        }
        showAvatar(helper, item, self);

        int block;
        switch (item.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                block = TEXT;
                helper.setText(ids[TEXT], item.getTextElem().getText());
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                block = IMAGE;
                // Only the first entry of the element's image list is loaded.
                ImageLoadHelper.glideShowCornerImageWithUrl(mContext, item.getImageElem().getImageList().get(0).getUrl(), helper.getView(ids[IMAGE]));
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                block = SOUND;
                ImageView soundIv = helper.getView(ids[SOUND_IV]);
                soundIv.setBackgroundResource(self ? R.drawable.self_sound : R.drawable.other_sound);
                // The duration is shown followed by a double-quote mark.
                helper.setText(ids[SOUND_TIME], item.getSoundElem().getDuration() + "\"");
                // The listener receives the icon so the host can animate it during playback.
                helper.getView(ids[SOUND]).setOnClickListener(v -> {
                    if (playSoundListener != null) {
                        playSoundListener.play(item, soundIv);
                    }
                });
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                // May return -1, which matches no block, so every block ends up hidden.
                block = showCustom(helper, item, self, ids);
                break;
            default:
                block = TEXT;
                helper.setText(ids[TEXT], "[暂不支持的消息]");
                break;
        }
        // Indices below TEXT are inner views rather than blocks, so the loop leaves them alone.
        // With block = SOUND (11), only ids[11] is shown, and ids[9], ids[10] and ids[12] onward
        // are hidden.
        for (int i = TEXT; i < ids.length; i++) {
            helper.setGone(ids[i], i == block);
        }

        // Registered on every bind, for ids from both sides; the host's click handler tells them
        // apart by view id.
        helper.addOnClickListener(R.id.chat_im_other_user_icon, R.id.chat_im_other_room_ll, R.id.chat_im_self_sifter_ll,
                R.id.chat_im_other_sifter_ll, R.id.chat_im_order_ll, R.id.chat_im_self_order_ll,
                R.id.chat_im_friend_application_refuse, R.id.chat_im_friend_application_agree,
                R.id.chat_im_self_msg_icon, R.id.chat_im_other_msg_icon)
                .addOnLongClickListener(R.id.chat_im_self_rl, R.id.chat_im_other_msg_info);
    }

    /**
     * Fills the block of a custom message and returns it, or -1 for none.
     */
    private int showCustom(BaseViewHolder helper, V2TIMMessage item, boolean self, int[] ids) {
        // The custom data bytes become a String in the platform default charset and are then
        // parsed as CustomMsgBean.
        CustomMsgBean bean = new Gson().fromJson(new String(item.getCustomElem().getData()), CustomMsgBean.class);
        ImageView customIv = helper.getView(ids[CUSTOM_IV]);
        // Reset first because a recycled row may still show an image from another message type.
        customIv.setVisibility(View.GONE);
        String text = null;
        switch (bean.getMsgType()) {
            case 0:
                // Type 0 is a red packet only with redType "0"; an empty body shows no block.
                if (!"0".equals(bean.getRedType())) {
                    return -1;
                }
            // Reached directly for type -1, or by falling through from type 0. A null amount
            // prints as empty text.
            case -1:
                text = "[贝壳红包] " + (bean.getRedNumber() == null ? "" : bean.getRedNumber());
                break;
            case 1:
                customIv.setVisibility(View.VISIBLE);
                ImageLoadHelper.glideShowImageWithUrl(mContext, bean.getEmojiImageUrl(), customIv);
                break;
            case 2:
            case 4:
                customIv.setVisibility(View.VISIBLE);
                ImageLoadHelper.glideShowImageWithUrl(mContext, bean.getGiftUrl(), customIv);
                // Types 2 and 4 share this layout, and type 4 only adds a prefix. The verb changes
                // with which side sent the gift.
                text = (bean.getMsgType() == 4 ? "[CP礼物] " : "") + (self ? "送出 " : "送你 ") + bean.getGiftName() + " x" + bean.getGiftNumber();
                break;
            case 3:
                // Friend applications from the other side use their own block; self rows, which
                // lack that block, get plain text instead.
                if (!self) {
                    return FRIEND;
                }
                text = "已发送好友申请";
                break;
            case 5:
                // The sum is appended only when getLastPoint() returns 2.
                text = "掷出了 " + bean.getPoint() + " 点" + (bean.getLastPoint() == 2 ? "，点数之和 " + bean.getPointResult() : "");
                break;
            case 6:
                // This type returns its own block, so CUSTOM_TV is left untouched.
                helper.setText(ids[SIFTER_TV], self ? "发起了掷骰子邀请" : "发起了掷骰子邀请，点击参与");
                return SIFTER;
            case 7:
                // Same split as type 3: only the other side has a room block.
                if (!self) {
                    return ROOM;
                }
                text = "快来和我一起去这个房间玩啊";
                break;
            case 8:
                // The remark and the order time each add a line only when they are non-empty.
                helper.setText(ids[ORDER_TV], "[订单] " + bean.getOrderName() + " " + orderState(bean.getOrderType())
                        + "\n订单号 " + bean.getOrderNo()
                        + (TextUtils.isEmpty(bean.getOrderRemark()) ? "" : "\n" + bean.getOrderRemark())
                        + (TextUtils.isEmpty(bean.getPlaceOrderTime()) ? "" : "\n" + bean.getPlaceOrderTime()));
                return ORDER;
            case 9:
                ImageView cardAnim = helper.getView(ids[CARD_ANIM]);
                ImageView cardPlay = helper.getView(ids[CARD_PLAY]);
                cardAnim.setBackgroundResource(R.drawable.sound_animation);
                // Clears a selected state that a recycled row may carry over from a card that was
                // playing.
                cardPlay.setSelected(false);
                helper.setText(ids[CARD_TV], "[陪伴卡片] " + bean.getSoundName() + "\n" + bean.getSoundUser()
                        + "\n" + bean.getSoundContent() + " " + bean.getVoice_second() + "\"");
                cardPlay.setOnClickListener(v -> {
                    if (cardSoundPlayListener != null) {
                        // The position is computed at click time, so it points at this row even if
                        // items have shifted since binding.
                        cardSoundPlayListener.playSound(item, cardAnim, cardPlay, helper.getAdapterPosition() - getHeaderLayoutCount());
                    }
                });
                return CARD;
            default:
                // Any type not listed above, including unknown ones, shows the mic-invitation
                // label.
                text = "[邀请上麦]";
                break;
        }
        // Emoji messages leave text null, so their text view is hidden and only the image shows.
        helper.setGone(ids[CUSTOM_TV], text != null);
        if (text != null) {
            helper.setText(ids[CUSTOM_TV], text);
        }
        return CUSTOM;
    }

    private static String orderState(int orderType) {
        // Codes 1 to 7 each have their own label; every other value, including 0, falls to the
        // cancelled label.
        switch (orderType) {
            case 1: return "已下单";
            case 2: return "已付款";
            case 3: return "申请退款";
            case 4: return "已完成";
            case 5: return "拒绝退款";
            case 6: return "已接单";
            case 7: return "同意退款";
            default: return "已取消";
        }
    }

    private void showAvatar(BaseViewHolder helper, V2TIMMessage item, boolean self) {
        // The user's own avatar comes from stored settings. For the other side, the message's face
        // URL is preferred, and otherIcon fills in when that is empty.
        String face = self ? SpConfigUtils.getAvatar() : !TextUtils.isEmpty(item.getFaceUrl()) ? item.getFaceUrl() : otherIcon;
        ImageView icon = helper.getView(self ? R.id.chat_im_self_user_icon : R.id.chat_im_other_user_icon);
        if (TextUtils.isEmpty(face)) {
            // When there is no URL at all, the bundled default image is shown.
            ImageLoadHelper.glideShowImageWithResourceyuanxing(mContext, R.mipmap.defeault, icon);
        } else {
            // A comma-separated face URL holds the avatar first.
            ImageLoadHelper.glideShowCircleImageWithUrl(mContext, face.split(",")[0], icon);
        }
        // The user's own headwear comes from stored settings, and the other user's from
        // userIconPop.
        String prop = self ? SpConfigUtils.getHeadwear() : userIconPop;
        SVGAImageView propView = helper.getView(self ? R.id.chat_im_self_user_icon_prop : R.id.chat_im_other_user_icon_prop);
        propView.setVisibility(TextUtils.isEmpty(prop) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(prop)) {
            // A new animation helper is created on every bind.
            SvgaUtils svgaUtils = new SvgaUtils(mContext, propView);
            svgaUtils.initAnimator();
            svgaUtils.startAnimator(prop);
        }
    }

    public void setOnCardSoundPlayListener(onCardSoundPlayListener listener) {
        cardSoundPlayListener = listener;
    }

    public void setOnPlaySoundListener(onPlaySoundListener listener) {
        playSoundListener = listener;
    }

    public void setUserIconPop(String userIconPop) {
        this.userIconPop = userIconPop;
        // Every bound row reads this field, so all rows are redrawn.
        notifyDataSetChanged();
    }

    public void setOtherIcon(String otherIcon) {
        // The fallback avatar affects every row from the other side, so all rows are redrawn here
        // too.
        this.otherIcon = otherIcon;
        notifyDataSetChanged();
    }

    public interface onCardSoundPlayListener {
        /**
         * playImage is the row's animation view and selectImage its play toggle, passed in from
         * the card block.
         */
        void playSound(V2TIMMessage message, ImageView playImage, ImageView selectImage, int position);
    }

    public interface onPlaySoundListener {
        /**
         * imageView is the row's sound icon.
         */
        void play(V2TIMMessage message, ImageView imageView);
    }
}
