/*
 * Lists songs with name, singer and a delete button, drawing the song whose isPlay flag is set in
 * red.
 */
package com.syvozo.android.ui.adapter;

import android.graphics.Color;

import com.syvozo.android.R;
import com.syvozo.android.helper.Song;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MusicListDialogAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {

    public MusicListDialogAdapter(int layoutResId, List<Song> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Song item) {
        if (item == null) return;

        helper.setText(R.id.song_name, item.getName())
                .setText(R.id.song_singer, item.getSinger());

        // Both branches set both colours because reused holders keep earlier colours. A song that
        // stops playing goes back to a black name and a gray singer once it is rebound.
        if (item.isPlay()) {
            helper.setTextColor(R.id.song_name, Color.RED)
                    .setTextColor(R.id.song_singer, Color.RED);
        } else {
            helper.setTextColor(R.id.song_name, Color.BLACK)
                    .setTextColor(R.id.song_singer, Color.parseColor("#FF888888"));
        }

        // Delete taps go to the child-click listener with the row position.
        helper.addOnClickListener(R.id.music_delete);
    }

}
