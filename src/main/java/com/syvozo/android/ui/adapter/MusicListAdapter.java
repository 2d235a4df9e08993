/*
 * Lists songs with name and singer and reports taps on each row's add button.
 */
package com.syvozo.android.ui.adapter;

import com.syvozo.android.R;
import com.syvozo.android.helper.Song;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MusicListAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {

    public MusicListAdapter(int layoutResId, List<Song> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Song item) {
        if (item == null) return;

        // getView returns null when the layout lacks the id, so these checks let a layout without
        // a name or singer field bind without a NullPointerException.
        if (helper.getView(R.id.song_name) != null) {
            helper.setText(R.id.song_name, item.getName());
        }
        if (helper.getView(R.id.song_singer) != null) {
            helper.setText(R.id.song_singer, item.getSinger());
        }

        // Taps reach the adapter's child-click listener along with this row's position.
        helper.addOnClickListener(R.id.music_add);
    }

}
