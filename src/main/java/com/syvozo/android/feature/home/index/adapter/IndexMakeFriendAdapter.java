/*
 * Binds make-friend user entries into rows of the item_make_friend layout, with one private view
 * holder per row created by onCreateViewHolder. The type string given to the constructor is kept
 * for the adapter's lifetime and steers two choices on every bind: which rank image fills the
 * badge slot, and how the vip badge is picked. onBindView reads the DataBean at the position and
 * fills the text, gender background, online and status icons, avatar and up to three photos, all
 * inside one try block.
 */
package com.syvozo.android.feature.home.index.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.index.entity.MakeFriendBean;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.base.BaseAdapter;

public class IndexMakeFriendAdapter extends MyAdapter<MakeFriendBean.DataBean> {

    /**
     * Compared with the literals "newstar" and "newshower" in onBindView; any other value,
     * including this empty default, takes the fallback branches. A null passed to the constructor
     * makes the first equals call throw, and the catch in onBindView swallows that after the
     * avatar load has already started.
     */
    private String type = "";

    public IndexMakeFriendAdapter(Context context, String type) {
        super(context);
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder();
    }

    /**
     * Field initializers run after the super(layout) call in the constructor returns, so each
     * lookup below resolves against item_make_friend.
     */
    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private TextView mSign = findViewById(R.id.make_friend_user_sign);
        private TextView mName = findViewById(R.id.make_friend_user_name);
        private TextView mAge = findViewById(R.id.tv_make_friend_age_sex);
        private ImageView make_friend_user_vip =findViewById(R.id.make_friend_user_vip);
        private TextView mOnline = findViewById(R.id.make_friend_online_tv);
        private TextView mOnlinePoint = findViewById(R.id.make_friend_online_tv_point);
        private ImageView mSayHi = findViewById(R.id.make_friend_say_hi);
        private ImageView mUserIcon = findViewById(R.id.make_friend_user_icon);
        private ImageView mWealth = findViewById(R.id.make_friend_wealth_image);
        private ImageView mUserP1 = findViewById(R.id.make_friend_user_p1);
        private ImageView mUserP2 = findViewById(R.id.make_friend_user_p2);
        private ImageView mUserP3 = findViewById(R.id.make_friend_user_p3);

        private ViewHolder() {
            super(R.layout.item_make_friend);
        }

        @Override
        public void onBindView(int position) {

            MakeFriendBean.DataBean item = getItem(position);
            // A null item returns before any view is touched, so the row keeps whatever this
            // recycled holder last bound.
            if (item==null){
                return;
            }
            // Any exception, such as getRoom_online_status() returning null, stops binding at that
            // point and is only logged. Views after the failing line keep the previous row's
            // content.
            try {
                mSign.setText(item.getBio());
                mName.setText(item.getNickname());
                mAge.setText(item.getAge()+"");

                // Gender 0 gets the men background; every other value, not just one specific code,
                // gets the women background.
                if (item.getGender()==0){
                    mAge.setBackgroundResource(R.mipmap.arrow_men_ic);
                }else {
                    mAge.setBackgroundResource(R.mipmap.arrow_women_ic);
                }

                // Only is_online == 1 counts as online; any other value shows the alternative text
                // with a grey dot.
                if (item.getRoom_online_status().getIs_online()==1){
                    mOnline.setText("在线");
                    mOnlinePoint.setTextColor(Color.parseColor("#FFFF6D0F"));
                }else {
                    mOnline.setText("五分钟响应");
                    mOnlinePoint.setTextColor(Color.parseColor("#FF888888"));
                }
                // In-room loads the animated room drawable into the greeting image, and on-phone
                // sets the chatting image. When both flags are 1, the room load is started first
                // and the chatting image is set after it. With neither flag, the plain hi image is
                // used.
                if (item.getRoom_online_status().getIs_onroom()==1||item.getRoom_online_status().getIs_onphone()==1){
                    if (item.getRoom_online_status().getIs_onroom()==1){
                        ImageLoadHelper.glideShowGifNotDiskWithRe(getContext(), R.drawable.m_room, mSayHi);
                    }
                    if (item.getRoom_online_status().getIs_onphone()==1){
                        mSayHi.setImageResource(R.mipmap.m_chating);
                    }
                }else {
                    mSayHi.setImageResource(R.mipmap.m_hi);
                }
                ImageLoadHelper.glideShowCornerImageWithUrl(getContext(), item.getAvatar(), mUserIcon);

                // newstar shows the charm image in mWealth; newshower and every other type show
                // the wealth image.
                if (type.equals("newstar")){
                    ImageLoadHelper.glideShowImageWithUrl(getContext(),item.getCharm_image(),mWealth);
                }else if (type.equals("newshower")){
                    ImageLoadHelper.glideShowImageWithUrl(getContext(),item.getWealth_image(),mWealth);
                }else {
                    ImageLoadHelper.glideShowImageWithUrl(getContext(),item.getWealth_image(),mWealth);
                }

                // The badge image depends on type: the verification status for newstar, and
                // vip_level 1 to 3 mapped to the month, quarter and year images for newshower. A
                // vip_level outside 0 to 3 matches no case, so the badge keeps the image and
                // visibility from the holder's previous bind.
                if (type.equals("newstar")){
                    if (item.getVerifystatus()==1){
                        make_friend_user_vip.setVisibility(View.GONE);
                        make_friend_user_vip.setImageResource(R.mipmap.realname_yes);
                    }else {
                        make_friend_user_vip.setVisibility(View.GONE);
                    }
                }else if (type.equals("newshower")){
                    switch (item.getVip_level()) {
                        case 0:
                            make_friend_user_vip.setVisibility(View.GONE);
                            break;
                        case 1:
                            make_friend_user_vip.setVisibility(View.GONE);
                            make_friend_user_vip.setImageResource(R.mipmap.ic_vip_class_month);
                            break;
                        case 2:
                            make_friend_user_vip.setVisibility(View.GONE);
                            make_friend_user_vip.setImageResource(R.mipmap.ic_vip_class_quarter);
                            break;
                        case 3:
                            make_friend_user_vip.setVisibility(View.GONE);
                            make_friend_user_vip.setImageResource(R.mipmap.ic_vip_class_year);
                            break;
                    }
                }else {
                    make_friend_user_vip.setVisibility(View.GONE);
                }

                // The photo count picks how many of the three slots are shown, filled in list
                // order. For example, 2 photos show P1 and P2 and hide P3. A null list, an empty
                // list or more than three photos hide all three slots.
                if (item.getFile_path_image() != null && item.getFile_path_image().size() ==1){
                    mUserP2.setVisibility(View.GONE);
                    mUserP3.setVisibility(View.GONE);
                    mUserP1.setVisibility(View.VISIBLE);
                    ImageLoadHelper.glideShowCornerImageWithUrl(getContext(), item.getFile_path_image().get(0).getFile_path_image(), mUserP1);
                }else if (item.getFile_path_image() != null && item.getFile_path_image().size() ==2){
                    mUserP2.setVisibility(View.VISIBLE);
                    mUserP3.setVisibility(View.GONE);
                    mUserP1.setVisibility(View.VISIBLE);
                    ImageLoadHelper.glideShowCornerImageWithUrl(getContext(), item.getFile_path_image().get(0).getFile_path_image(), mUserP1);
                    ImageLoadHelper.glideShowCornerImageWithUrl(getContext(), item.getFile_path_image().get(1).getFile_path_image(), mUserP2);
                }else if (item.getFile_path_image() != null && item.getFile_path_image().size() ==3){
                    mUserP2.setVisibility(View.VISIBLE);
                    mUserP3.setVisibility(View.VISIBLE);
                    mUserP1.setVisibility(View.VISIBLE);
                    ImageLoadHelper.glideShowCornerImageWithUrl(getContext(), item.getFile_path_image().get(0).getFile_path_image(), mUserP1);
                    ImageLoadHelper.glideShowCornerImageWithUrl(getContext(), item.getFile_path_image().get(1).getFile_path_image(), mUserP2);
                    ImageLoadHelper.glideShowCornerImageWithUrl(getContext(), item.getFile_path_image().get(2).getFile_path_image(), mUserP3);
                }else {
                    mUserP2.setVisibility(View.GONE);
                    mUserP3.setVisibility(View.GONE);
                    mUserP1.setVisibility(View.GONE);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
