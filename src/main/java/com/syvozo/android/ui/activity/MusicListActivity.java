/*
 * Shows the songs found on the device that are not yet stored in the local database, and lets the
 * user save them one at a time or all at once. initView reads the saved songs into songs before
 * initData runs getMusicList, which needs that list to filter the device songs by album id. The
 * back key, the left button and the right button each set RESULT_OK, so the callback given to
 * start reports onSelected when the screen is closed through any of them.
 */
package com.syvozo.android.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.aop.DebugLog;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.helper.LocalMusicUtils;
import com.syvozo.android.helper.Song;
import com.syvozo.android.helper.SqlLiteHelperManager;
import com.syvozo.android.ui.adapter.MusicListAdapter;
import com.syvozo.base.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicListActivity extends MyActivity {


    /**
     * Holds the list of device songs that have not been saved yet; the adapter shows this list and
     * the click handlers remove saved songs from it.
     */
    private RecyclerView music_rv;
    private MusicListAdapter musicListAdapter;
    private List<Song> mList;
    private List<Song> songs;

    /**
     * 启动界面
     */
    @DebugLog
    public static void start(BaseActivity activity, OnMusicSelectListener listener) {
        // The result callback calls onSelected for RESULT_OK and onCancel for any other code. A
        // null listener makes it ignore the result.
        activity.startActivityForResult(new Intent(activity, MusicListActivity.class), (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                listener.onSelected();
            } else {
                listener.onCancel();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_list;
    }


    @Override
    protected void initView() {
        music_rv = findViewById(R.id.music_rv);
        music_rv.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        songs = new ArrayList<>();
        musicListAdapter = new MusicListAdapter(R.layout.music_list__ac_item, mList);
        musicListAdapter.openLoadAnimation();
        music_rv.setAdapter(musicListAdapter);
        // The saved songs are read once here and never reloaded, so songs inserted on this screen
        // are not added to this list.
        songs.addAll(SqlLiteHelperManager.getInstance().selectData());
        musicListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.music_add) {
                try {
                    // The song is written to the database before it is removed from the shown
                    // list. If the insert throws, the catch skips the removal and the song stays
                    // listed.
                    SqlLiteHelperManager.getInstance().insertData(mList.get(position));
                    mList.remove(position);
                    musicListAdapter.replaceData(mList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void initData() {

        getMusicList();
    }

    @Override
    public void onLeftClick(View view) {
        setResult(RESULT_OK);
        super.onLeftClick(view);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onRightClick(View view) {

        // Saves every song still listed, then empties the list and closes the screen with
        // RESULT_OK.
        for (int i = 0; i < mList.size(); i++) {
            SqlLiteHelperManager.getInstance().insertData(mList.get(i));
        }

        mList.clear();
        musicListAdapter.replaceData(mList);
        setResult(RESULT_OK);
        finish();
    }

    private void getMusicList() {
        mList.addAll(LocalMusicUtils.getmusic(this));
        // Hide songs that are already saved in the database
        for (Iterator<Song> iterator = mList.iterator(); iterator.hasNext(); ) {
            Song userBean = iterator.next();
            for (int i = 0; i < songs.size(); i++) {
                // A device song is dropped when any saved song has the same album id. The break
                // ends the inner loop because the song has already been removed.
                if (userBean.getAlbumId() == (songs.get(i).getAlbumId())) {
                    iterator.remove();
                    break;
                }
            }
        }
        musicListAdapter.setNewData(mList);
    }

    /**
     * onCancel has an empty default body, so a caller can implement only onSelected.
     */
    public interface OnMusicSelectListener {

        /**
         * 选择完成时回调
         */
        void onSelected();

        /**
         * 取消选择时回调
         */
        default void onCancel() {}

    }
}
