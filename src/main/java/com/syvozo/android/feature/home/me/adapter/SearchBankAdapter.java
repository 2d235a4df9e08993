/*
 * Lists BankData entries as item_search_bank rows, each showing the bank's name as the left text
 * of a SettingBar.
 */
package com.syvozo.android.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.me.entity.BankData;
import com.syvozo.base.BaseAdapter;
import com.syvozo.base.widget.layout.SettingBar;

public class SearchBankAdapter extends MyAdapter<BankData> {
  public SearchBankAdapter(Context context) {
    super(context);
  }

  private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
    /**
     * The field is final and looked up once per holder. Rebinding only replaces the left text, and
     * no null check is made, so the layout must contain tv_bank_name.
     */
    private final SettingBar mName;

    ViewHolder() {
      super(R.layout.item_search_bank);
      mName = findViewById(R.id.tv_bank_name);
    }

    @Override
    public void onBindView(int position) {
      BankData data = getItem(position);
      mName.setLeftText(data.getBankName());
    }
  }

  @Override
  public SearchBankAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new SearchBankAdapter.ViewHolder();
  }
}
