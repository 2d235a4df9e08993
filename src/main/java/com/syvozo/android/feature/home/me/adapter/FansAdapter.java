/*
 * Binds AttentionData entries into item_fans rows, showing the nickname and a circle-cropped
 * avatar while keeping the row's cancel control hidden. It uses the same entity type as the
 * attention list but its own layout and view ids.
 */
package com.syvozo.android.feature.home.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.me.entity.AttentionData;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public final class FansAdapter extends MyAdapter<AttentionData> {
  public FansAdapter(Context context) {
    super(context);
  }

  private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
    private ImageView mImage;
    private TextView mName;
    private TextView mAddress;
    private TextView mCancel;

    private ViewHolder() {
      super(R.layout.item_fans);
      mImage = findViewById(R.id.fans_image);
      mName = findViewById(R.id.fans_name);
      mAddress = findViewById(R.id.fans_address);
      mCancel = findViewById(R.id.fans_cancel);
    }

    @Override
    public void onBindView(int position) {
      AttentionData item = getItem(position);
      if (mName != null) mName.setText(item.getNickname());
      // The cancel view is hidden on every bind, not only at creation, so no row of this list ever
      // shows it.
      if (mCancel != null) mCancel.setVisibility(View.GONE);
      // Glide cancels any earlier load on this image view before starting the new one, so a reused
      // holder shows only the current entry's avatar.
      Glide.with(getContext())
              .load(item.getAvatar())
              .circleCrop()
              .into(mImage);
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder();
  }
}
