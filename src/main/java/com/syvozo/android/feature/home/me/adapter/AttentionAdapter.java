/*
 * Binds a list of AttentionData entries into rows built from the item_attention layout, showing
 * each entry's nickname and a circle-cropped avatar. Each holder looks up its views once in its
 * constructor and refills them in onBindView for every position it is reused for.
 */
package com.syvozo.android.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.me.entity.AttentionData;
import com.syvozo.base.BaseAdapter;
import com.bumptech.glide.Glide;

public final class AttentionAdapter extends MyAdapter<AttentionData> {
  public AttentionAdapter(Context context) {
    super(context);
  }

  private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
    private ImageView mImage;
    private TextView mName;
    private TextView mAddress;
    private TextView mCancel;

    private ViewHolder() {
      super(R.layout.item_attention);
      mImage = findViewById(R.id.attention_image);
      mName = findViewById(R.id.attention_name);
      mAddress = findViewById(R.id.attention_address);
      mCancel = findViewById(R.id.attention_cancel);
    }

    @Override
    public void onBindView(int position) {
      // Only the name view is null-checked. mImage goes straight to Glide, so the layout must
      // contain attention_image or the load fails.
      AttentionData item = getItem(position);
      if (mName != null) mName.setText(item.getNickname());
      // Glide loads the avatar asynchronously and cancels any earlier request on the same view, so
      // a recycled row does not end up with a previous entry's picture.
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
