/*
 * Binds each accompany entry into an item_accompany_data row. The row shows an avatar, nickname,
 * an order count with its number tinted, intro text, a price with its unit, a voice-clip control,
 * an age badge and the clip length. The adapter creates one ViewHolder per row, the holder finds
 * its views once, and onBindView reads the item at the position for every field. The item's play
 * flag drives the play/pause icon and the wave image, and gender picks the wave, the age badge and
 * the voice background. A change to either flag therefore only appears once that row is bound
 * again.
 */
package com.syvozo.android.feature.home.index.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.index.entity.AccompanyData;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public class AccompanyDataAdapter extends MyAdapter<AccompanyData> {

    public AccompanyDataAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        /**
         * mPlay holds the play or pause icon and mPlayimg the sound-wave image; both are set on
         * every bind with no null check, so binding relies on the layout having their ids.
         */
        private ImageView mPlay;
        private ImageView mPlayimg;
        private ImageView mAvatar;
        private TextView mName;
        private TextView mAge;
        private TextView mNum;
        private TextView mContent;
        private TextView mPrice;
        private TextView mPriceUnit;
        private TextView mTime;
        private LinearLayout mVoiceBg;

        private ViewHolder() {
            super(R.layout.item_accompany_data);
            mPlay = (ImageView) findViewById(R.id.iv_accompany_data_voice_content);
            mPlayimg = (ImageView) findViewById(R.id.iv_accompany_data_voice_image);
            mAvatar = (ImageView) findViewById(R.id.iv_accompany_data_avatar);
            mName = (TextView) findViewById(R.id.tv_accompany_data_name);
            mAge = (TextView) findViewById(R.id.tv_accompany_data_age);
            mNum = (TextView) findViewById(R.id.tv_accompany_data_num);
            mContent = (TextView) findViewById(R.id.tv_accompany_data_content);
            mPrice = (TextView) findViewById(R.id.tv_accompany_data_price);
            mPriceUnit = (TextView) findViewById(R.id.tv_accompany_data_price_unit);
            mTime = (TextView) findViewById(R.id.tv_accompany_data_voice_time);
            mVoiceBg = (LinearLayout) findViewById(R.id.ll_accompany_data_voice);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindView(int position) {
            Glide.with(getContext()).load(getItem(position).getAvatar()).centerCrop()
                    .into(mAvatar);
            // Views behind null checks are skipped when findViewById found no view for their id,
            // and the rest of the row still binds.
            if (mName != null) {
                mName.setText(getItem(position).getNickname());
            }
            String companyText = "服务" + getItem(position).getOrder_count() + "单";
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(companyText);
            // The count is found with indexOf so the colour span covers exactly its digits.
            // Because the 服务 prefix has no digits, the first match is at index 2. E.g. order_count
            // 15 gives 服务15单, and the span [2, 4) is coloured yellow03.
            int companyTextIndex = companyText.indexOf(getItem(position).getOrder_count() + "");
            style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.yellow03)), companyTextIndex, companyTextIndex + (getItem(position).getOrder_count() + "").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (mNum != null) {
                mNum.setMovementMethod(LinkMovementMethod.getInstance());
                mNum.setText(style);
            }
            if (mContent != null) {
                mContent.setText(getItem(position).getWord());
            }
            if (mPrice != null) {
                mPrice.setText(getItem(position).getPrice());
            }
            if (mPriceUnit != null) {
                mPriceUnit.setText("钻/" + getItem(position).getPrice_unit());
            }
            // A playing row shows the pause icon and a gendered wave: gender 0 gets the man
            // drawable and any other value the woman one. An idle row shows the start icon and one
            // neutral wave for both genders.
            if (getItem(position).isPlay()) {
                mPlay.setImageResource(R.drawable.video_play_pause_ic);
                if (getItem(position).getGender() == 0) {
                    Glide.with(getContext())
                            .load(R.drawable.voice_sound_wave_man_ic)
                            .circleCrop()
                            .into(mPlayimg);
                } else {
                    Glide.with(getContext())
                            .load(R.drawable.voice_sound_wave_woman_ic)
                            .circleCrop()
                            .into(mPlayimg);
                }

            } else {
                mPlay.setImageResource(R.drawable.video_play_start_ic);
                Glide.with(getContext())
                        .load(R.mipmap.voice_sound_wave_ic)
                        .circleCrop()
                        .into(mPlayimg);
            }
            // The voice-clip background is only changed inside this block, so it follows gender
            // only when the age view exists.
            if (mAge != null) {
                mAge.setText(getItem(position).getAge() + "");
                if (getItem(position).getGender() == 0) {
                    mAge.setBackgroundResource(R.mipmap.arrow_men_ic);
                    if (mVoiceBg != null) {
                        mVoiceBg.setBackgroundResource(R.mipmap.arrow_voice_men);
                    }
                } else {
                    mAge.setBackgroundResource(R.mipmap.arrow_women_ic);
                    if (mVoiceBg != null) {
                        mVoiceBg.setBackgroundResource(R.mipmap.arrow_voice_women);
                    }
                }
            }
            if (mTime != null) {
                // The seconds are followed by a closing quote mark, e.g. 8 shows as 8”.
                mTime.setText(getItem(position).getVoice_second() + "”");
            }
        }
    }
}
