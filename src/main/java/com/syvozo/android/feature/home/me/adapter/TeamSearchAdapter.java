/*
 * Binds TeamSearchEntity search results into item_admin_user_list rows showing a circle-cropped
 * avatar, the nickname, an ID label, and an action label fixed to 添加至公会.
 */
package com.syvozo.android.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.me.entity.TeamSearchEntity;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public class TeamSearchAdapter extends MyAdapter<TeamSearchEntity> {

    public TeamSearchAdapter(Context context) {
        super(context);
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
        private final ImageView mImg;
        private final TextView mName;
        private final TextView mId;
        private final TextView mBtn;

        ViewHolder() {
            // Reuses the admin user list layout; its tv_admin_user_wheat view carries the action
            // label here.
            super(R.layout.item_admin_user_list);
            mImg = findViewById(R.id.iv_admin_user_image);
            mName = findViewById(R.id.tv_admin_user_name);
            mId = findViewById(R.id.tv_admin_user_id);
            mBtn = findViewById(R.id.tv_admin_user_wheat);
        }

        @Override
        public void onBindView(int position) {
            // All four views are final and used without null checks, so the layout must contain
            // every one of these ids or binding throws. The label is rewritten on every bind.
            mBtn.setText("添加至公会");
            mName.setText(getItem(position).getNickname());
            // The id is appended after a plain "ID:" prefix, so a unique id of 10086 shows
            // "ID:10086".
            mId.setText("ID:"+getItem(position).getUnique_id());
            Glide.with(getContext()).load(getItem(position).getAvatar()).circleCrop().into(mImg);
        }
    }

    @Override
    public TeamSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeamSearchAdapter.ViewHolder();
    }
}
