/*
 * Fills item_my_invite_member rows from MyIninviteMemberData with the member's nickname, an ID
 * label and a formatted creation time.
 */
package com.syvozo.android.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.me.entity.MyIninviteMemberData;
import com.syvozo.base.BaseAdapter;
import com.blankj.utilcode.util.TimeUtils;

public class MyInviteMemberAdapter extends MyAdapter<MyIninviteMemberData> {
  public MyInviteMemberAdapter(Context context) {
    super(context);
  }

  private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
    private TextView mName;
    private TextView mID;
    private TextView mTime;

    private ViewHolder() {
      super(R.layout.item_my_invite_member);
      mName = findViewById(R.id.tv_my_invite_member_name);
      mID = findViewById(R.id.tv_my_invite_member_id);
      mTime = findViewById(R.id.tv_my_invite_member_time);
    }

    @Override
    public void onBindView(int position) {
      MyIninviteMemberData item = getItem(position);
      if (mName != null) mName.setText(item.getNickname());
      if (mID != null) mID.setText("ID："+item.getUnique_id());
      // createtime is treated as seconds and multiplied by 1000L. The long literal forces long
      // arithmetic, so a value of about 1.7 billion seconds becomes about 1.7 trillion
      // milliseconds without int overflow before TimeUtils formats it.
      if (mTime != null) mTime.setText(TimeUtils.millis2String(item.getCreatetime()*1000L));
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder();
  }
}
