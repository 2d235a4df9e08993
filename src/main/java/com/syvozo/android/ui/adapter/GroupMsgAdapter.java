/*
 * Binds Tencent IM group messages into chat rows. A sender nickname longer than 15 characters is
 * parsed for wealth and charm icons. The message text is shown with its digits masked. The face
 * URL may hold an avatar and a headwear animation separated by a comma. The headwear plays through
 * SvgaUtils: for the user's own messages it comes from stored config, and for other senders from
 * the face URL.
 */
package com.syvozo.android.ui.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.other.SvgaUtils;
import com.syvozo.android.sp.SpConfigUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public class GroupMsgAdapter extends BaseQuickAdapter<V2TIMMessage, BaseViewHolder> {

    public GroupMsgAdapter(int layoutResId, List<V2TIMMessage> data) {
        super(layoutResId, data);
    }

    /**
     * Replaced on every bind, so it only ever refers to the SVGA player of the row bound most
     * recently.
     */
    private SvgaUtils svgaUtils;

    @Override
    protected void convert(BaseViewHolder helper, V2TIMMessage item) {
        if (item == null) {
            return;
        }
        // Nicknames over 15 characters are split by ConstantUtils.getUserInfo. Index 1 picks the
        // wealth icon and index 2 the charm icon. Shorter names skip this block and leave those
        // two image views untouched.
        if (item.getNickName().length() > 15) {
            String[] arr = ConstantUtils.getUserInfo(item.getNickName());
            ImageView chat_im_other_msg_user_cf = helper.getView(R.id.chat_im_other_msg_user_cf);
            // The null check lets layouts without this view skip the load instead of passing null
            // to Glide.
            if (chat_im_other_msg_user_cf != null) {
                Glide.with(mContext).load(ConstantUtils.getWealthIcon(arr[1]))
                        .into(chat_im_other_msg_user_cf);
            }
            ImageView chat_im_other_msg_user_ml = helper.getView(R.id.chat_im_other_msg_user_ml);
            if (chat_im_other_msg_user_ml != null) {
                Glide.with(mContext).load(ConstantUtils.getCharmIcon(arr[2]))
                        .into(chat_im_other_msg_user_ml);
            }
        }

        Log.e("头像=-==", item.getNickName() + "===" + item.getFaceUrl());
        if (item.getTextElem().getText() != null) {
            Log.e("信息=", item.getTextElem().getText());
            // Every digit becomes an asterisk, so "room 2048" shows as "room ****". The sender
            // name is set only inside this check, so a message with null text keeps whatever the
            // name view held before.
            helper.setText(R.id.chat_im_other_msg_info, item.getTextElem().getText().replaceAll("\\d", "*"))
                    .setText(R.id.chat_im_other_msg_user_name, ConstantUtils.getNickName(item.getNickName()));
        }

        // A face URL that contains a comma uses its first part as the avatar, so "a.png,b.svga"
        // shows a.png. A null URL falls back to the default drawable.
        if (item.getFaceUrl() != null) {
            if (item.getFaceUrl().contains(",")) {
                String[] arr = item.getFaceUrl().split(",");
                ImageLoadHelper.glideShowCircleImageWithUrl(mContext, arr[0], (ImageView) helper.getView(R.id.chat_im_other_user_icon));
            } else {
                ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getFaceUrl(), (ImageView) helper.getView(R.id.chat_im_other_user_icon));
            }

        } else {
            ImageLoadHelper.glideShowImageWithResourceyuanxing(mContext, R.mipmap.defeault, (ImageView) helper.getView(R.id.chat_im_other_user_icon));
        }

        SVGAImageView icon_prop = helper.getView(R.id.chat_im_other_user_icon_prop);
        // The player is rebuilt and initialised for each bind, so the row's prop view is driven by
        // a fresh SvgaUtils before any animation starts.
        svgaUtils = new SvgaUtils(mContext, icon_prop);
        svgaUtils.initAnimator();
        // Own messages take the headwear from stored config. Other senders take it from the second
        // face URL segment, after the avatar.
        if (item.isSelf()) {
            // An empty stored headwear hides the prop view, so the user's own rows show no
            // animation until one is configured.
            if (!TextUtils.isEmpty(SpConfigUtils.getHeadwear())) {
                icon_prop.setVisibility(View.VISIBLE);
                svgaUtils.startAnimator(SpConfigUtils.getHeadwear());
            } else {
                icon_prop.setVisibility(View.GONE);
            }
        } else {
            if (item.getFaceUrl() != null) {
                if (item.getFaceUrl().contains(",")) {
                    // A face URL with no segment after the avatar splits into fewer than two, so
                    // this guard keeps index 1 from being read on it.
                    if (item.getFaceUrl().split(",").length > 1) {
                        String svgipath = item.getFaceUrl().split(",")[1];
                        Log.e("头像=", svgipath);
                        icon_prop.setVisibility(View.VISIBLE);
                        svgaUtils.startAnimator(svgipath);
                    }
                } else {
                    helper.getView(R.id.chat_im_other_user_icon_prop).setVisibility(View.GONE);
                }
            } else {
                helper.getView(R.id.chat_im_other_user_icon_prop).setVisibility(View.GONE);
            }
        }

        // Taps on the avatar go to the item-child click listener with the row position.
        helper.addOnClickListener(R.id.chat_im_other_user_icon);
    }
}
