package com.syvozo.android.feature.home.message.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.ui.bean.CustomMsgBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

/**
 * Binds one IM conversation per row.
 */
public class MessageListAdapter extends BaseQuickAdapter<V2TIMConversation, BaseViewHolder> {
    /**
     * This field is overwritten on every custom-message bind, so it holds only the most recently
     * parsed message.
     */
    private CustomMsgBean customMsgBean;

    public MessageListAdapter(int layoutResId, @Nullable List<V2TIMConversation> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, V2TIMConversation item) {
        // Null items and conversations of type 2 return before any view is set.
        if (item == null) {
            return;
        }
        // 2: 群会话，不展示
        if (item.getType() == 2) {
            return;
        }

        helper.setText(R.id.msg_item_user_name, ConstantUtils.getNickName(item.getShowName()));
        if (item.getFaceUrl() != null) {
            // When the face URL contains a comma, only the text before the first comma is loaded;
            // for example "a.png,b.png" loads "a.png". A null URL shows the default drawable
            // instead.
            if (item.getFaceUrl().contains(",")) {
                ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getFaceUrl().substring(0, item.getFaceUrl().indexOf(",")), (ImageView) helper.getView(R.id.msg_item_user_icon));
            } else {
                ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getFaceUrl(), (ImageView) helper.getView(R.id.msg_item_user_icon));
            }
        } else {
            ImageLoadHelper.glideShowImageWithResourceyuanxing(mContext, R.mipmap.defeault, (ImageView) helper.getView(R.id.msg_item_user_icon));
        }

        // Negative counts also hide the badge.
        if (item.getUnreadCount() <= 0) {
            //未读数为0 不展示未读视图
            helper.getView(R.id.msg_item_unread_number).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.msg_item_unread_number).setVisibility(View.VISIBLE);
            // Appending "" passes text to setText; a bare int would be taken as a string resource
            // ID.
            helper.setText(R.id.msg_item_unread_number, item.getUnreadCount() + "");
        }

        // Without a last message, the time and preview are left as they were.
        if (item.getLastMessage() != null) {
            // The timestamp is in seconds and is scaled to milliseconds in long arithmetic.
            helper.setText(R.id.msg_item_last_time, ConstantUtils.getStandardDate(
                    item.getLastMessage().getTimestamp() * 1000L));
            switch (item.getLastMessage().getElemType()) {
                case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                    helper.setText(R.id.msg_item_last_msg, item.getLastMessage().getTextElem().getText());
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE://图片
                    helper.setText(R.id.msg_item_last_msg, "[图片]");
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND://语音
                    helper.setText(R.id.msg_item_last_msg, "[语音消息]");
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM://自定义消息
                    // The custom payload bytes are decoded with the platform default charset and
                    // parsed as JSON.
                    customMsgBean = new Gson().fromJson(new String(item.getLastMessage().getCustomElem().getData()), CustomMsgBean.class);
                    int msgType = customMsgBean.getMsgType();
                    // Type 0 sets the preview only when redType is "0", and -1 is also shown as a
                    // red packet. Any type not listed shows the mic invitation text.
                    switch (msgType) {
                        case 0:
                            if (customMsgBean.getRedType() != null) {
                                if (customMsgBean.getRedType().equals("0"))
                                    //红包消息
                                    helper.setText(R.id.msg_item_last_msg, "[贝壳红包]");
                            }
                            break;
                        case 1:
                            //表情消息
                            helper.setText(R.id.msg_item_last_msg, "[" + customMsgBean.getEmojiName() + "]");
                            break;
                        case 2:
                            //礼物消息
                            helper.setText(R.id.msg_item_last_msg, "[礼物]");
                            break;
                        case 3:
                            //好友申请
                            helper.setText(R.id.msg_item_last_msg, "[好友申请]");
                            break;
                        case 4:
                            //CP礼物
                            helper.setText(R.id.msg_item_last_msg, "[CP礼物]");
                            break;
                        case 5:
                            //掷骰子消息
                            helper.setText(R.id.msg_item_last_msg, "[掷骰子]");
                            break;
                        case 6:
                            //掷骰子邀请
                            helper.setText(R.id.msg_item_last_msg, "[掷骰子邀请]");
                            break;
                        case 7:
                            //房间分享
                            helper.setText(R.id.msg_item_last_msg, "[房间分享]");
                            break;
                        case 8:
                            //订单消息
                            helper.setText(R.id.msg_item_last_msg, "[订单信息]");
                            break;
                        case 9:
                            //声音卡片消息
                            helper.setText(R.id.msg_item_last_msg, "[声音卡片]");
                            break;
                        case -1:
//自定义：红包
                            helper.setText(R.id.msg_item_last_msg, "[贝壳红包]");
                            break;
                        default:
                            helper.setText(R.id.msg_item_last_msg, "[邀请上麦]");
                            break;
                    }
                    break;
                // File, video and other element types leave the preview text unchanged.
                case V2TIMMessage.V2TIM_ELEM_TYPE_FILE://文件消息
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO://视频
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 删除某条会话
     */
    private void deleteConversation(V2TIMConversation item) {
        V2TIMManager.getConversationManager().deleteConversation(item.getConversationID(), new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }
}
