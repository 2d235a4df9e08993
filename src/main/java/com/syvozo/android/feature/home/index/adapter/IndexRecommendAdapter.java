/*
 * Binds IndexRecommendData entries into item_index_recommend rows: an avatar with rounded corners,
 * a skill icon, the nickname, a text line, an order-count line with the count highlighted, and a
 * status label. Every value is read through getItem(position) at each use rather than once into a
 * local. The Glide loads go into their image views without a null check, while the text views are
 * null-checked.
 */
package com.syvozo.android.feature.home.index.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.index.entity.IndexRecommendData;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class IndexRecommendAdapter extends MyAdapter<IndexRecommendData> {

    public IndexRecommendAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private ImageView mTypeIcon = findViewById(R.id.iv_index_recommend_type_ic);
        private ImageView mAvatar = findViewById(R.id.iv_index_recommend_avatar);
        private TextView mName = findViewById(R.id.tv_index_recommend_name);
        private TextView mContent = findViewById(R.id.tv_index_recommend_content);
        private TextView mNum = findViewById(R.id.tv_index_recommend_num);
        private TextView mStatue = findViewById(R.id.tv_index_recommend_statue);

        private ViewHolder() {
            super(R.layout.item_index_recommend);
        }

        @Override
        public void onBindView(int position) {
            if (mContent!=null){
                mContent.setText(getItem(position).getWord());
            }
            // The corner radius is 10dp converted to pixels with the display metrics, so on a
            // density of 3.0 it becomes 30 px.
            Glide.with(getContext())
                    .load(getItem(position).getAvatar())
                    .transform(new RoundedCorners((int)
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10, getContext().getResources().getDisplayMetrics())))
                    .into(mAvatar);
            // The skill icon is loaded without any transform, so it keeps the image's own shape.
            Glide.with(getContext())
                    .load(getItem(position).getSkillIcoLong())
                    .into(mTypeIcon);
            if (mName!=null){
                mName.setText(getItem(position).getNickname());
            }
            if (mContent!=null){
                mContent.setText(getItem(position).getWord());
            }
            // The count sits between a two-character prefix and a one-character suffix. indexOf on
            // the count's digits finds its start because the prefix holds no digits. For example,
            // a count of 12 gives a five-character text, index 2, and a yellow span over 2 to 4.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either
            // edge.
            String money="服务"+getItem(position).getOrderCount()+"单";
            SpannableStringBuilder builder=new SpannableStringBuilder();
            builder.append(money);
            int index = money.indexOf(getItem(position).getOrderCount()+"");
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.yellow03)), index, ((getItem(position).getOrderCount()+"").length()+index), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (mNum!=null){
                mNum.setMovementMethod(LinkMovementMethod.getInstance());
                mNum.setText(builder);
            }
            // isOnRoom() == 1 shows the in-room label in pink, else isOnline() == 1 the green
            // online label, else the grey offline label.
            if (mStatue!=null){
                if (getItem(position).isOnRoom()==1){
                    mStatue.setText(" • 房间中");
                    mStatue.setTextColor(getColor(R.color.color_fb4bcd));
                }else {
                    if (getItem(position).isOnline()==1){
                        mStatue.setText(" • 在线");
                        mStatue.setTextColor(getColor(R.color.color_01d834));
                    }else {
                        mStatue.setText(" • 离线");
                        mStatue.setTextColor(getColor(R.color.black66));
                    }
                }
            }
        }
    }
}
