/*
 * Shows a bottom-sheet playlist of songs and drives background music in a voice room through the
 * TRTC audio effect manager. The selected row, song id, playing flag and volume live in static
 * fields of VoiceRoomConfig, so they outlast a single dialog; setList reads them back to restore
 * the highlight, the play button and the seek bar. Song switches from row taps, back, next, play
 * and track completion all go through playMusic. playMusic stops the old track, starts the new one
 * and records its row and id. Delete, clear and reload keep those static fields in line with the
 * adapter's rows and the SQLite table.
 */
package com.syvozo.android.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.action.ToastAction;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.common.MyApplication;
import com.syvozo.android.feature.home.voiceroom.VoiceRoomConfig;
import com.syvozo.android.helper.Song;
import com.syvozo.android.helper.SqlLiteHelperManager;
import com.syvozo.android.permission.PermissionManager;
import com.syvozo.android.ui.activity.MusicListActivity;
import com.syvozo.base.BaseActivity;
import com.syvozo.base.BaseAdapter;
import com.syvozo.base.BaseDialog;
import com.tencent.liteav.audio.TXAudioEffectManager;

import java.util.List;

public class BackMusicListDialog {

    /**
     * Adapter for the playlist rows; a row is highlighted when its Song's play flag is set, and
     * that flag is set and cleared by the Builder.
     */
    static class BackMusicListAdapter extends MyAdapter<Song> {

        private BackMusicListAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        /**
         * Each view is null-checked before use, so a row layout without one of these ids still
         * binds the other.
         */
        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

            private final TextView mName;
            private final TextView mSinger;

            private ViewHolder() {
                super(R.layout.music_list_item);
                mName = findViewById(R.id.song_name);
                mSinger = findViewById(R.id.song_singer);
            }

            @Override
            public void onBindView(int position) {
                final Song item = getItem(position);
                if (mName != null) {
                    mName.setText(item.getName());
                }
                if (mSinger != null) {
                    mSinger.setText(item.getSinger());
                }
                // Both branches set both colors because holders are recycled. Without the else
                // branch, a reused row that was once highlighted would keep the highlight color.
                if (item.isPlay()) {
                    if (mName != null) {
                        mName.setTextColor(Color.parseColor("#FCC300"));

                    }
                    if (mSinger != null) {
                        mSinger.setTextColor(Color.parseColor("#FCC300"));
                    }
                } else {
                    if (mName != null) {
                        mName.setTextColor(Color.BLACK);
                    }
                    if (mSinger != null) {
                        mSinger.setTextColor(Color.parseColor("#FF888888"));
                    }
                }
            }
        }
    }

    /**
     * Builds the playlist dialog and acts as its listener for the buttons, row taps and per-row
     * delete clicks. It holds no playback state of its own beyond the views; all selection state
     * is read from and written to VoiceRoomConfig.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> implements BaseAdapter.OnChildClickListener, BaseAdapter.OnItemClickListener, ToastAction {

        private final TextView mMUsicNum;
        private final TextView mMUsicDelAll;
        private final TextView mMUsicDelAdd;
        private final ImageButton mSoundMute;
        private final SeekBar mSeekBar;
        private final ImageButton mSoundAdd;
        private final ImageButton mBack;
        private final ImageButton mOpenClose;
        private final ImageButton mNext;
        private final RecyclerView recyclerView;
        private ImageView ib_music_loop;
        final BackMusicListAdapter mBackMusicListAdapter;
        private int maxVolume = 50;
        private int curVolume = 20;
        /**
         * Amount one press of the volume-up button adds; with the value 1, a volume of 20 becomes
         * 21.
         */
        private int stepVolume = 1;
        private int index = -1;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_music_list);
            setAnimStyle(R.style.BottomAnimStyle);
            mMUsicNum = findViewById(R.id.tv_music_list_num);
            mMUsicDelAll = findViewById(R.id.tv_music_delete_all);
            mMUsicDelAdd = findViewById(R.id.tv_music_add_to);
            mSoundMute = findViewById(R.id.ib_music_sound_mute);
            mSeekBar = findViewById(R.id.sb_volume_seekbar);
            mSoundAdd = findViewById(R.id.ib_music_sound_add);
            mBack = findViewById(R.id.ib_music_back);
            mOpenClose = findViewById(R.id.ib_music_open_close);
            mNext = findViewById(R.id.ib_music_next);
            recyclerView = findViewById(R.id.music_list_rv);
            ib_music_loop = findViewById(R.id.ib_music_loop);

            // Taps on a row's delete view go to onChildClick; taps elsewhere on a row go to
            // onItemClick.
            mBackMusicListAdapter = new BackMusicListAdapter(context);
            mBackMusicListAdapter.setOnChildClickListener(R.id.music_delete, this);
            mBackMusicListAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(mBackMusicListAdapter);
            // Starts as not playing; setList later sets it from VoiceRoomConfig.IsPlayMusic.
            mOpenClose.setSelected(false);

            // Clicks on these views arrive in onClick below, dispatched by view id.
            setOnClickListener(R.id.tv_music_delete_all, R.id.tv_music_add_to, R.id.ib_music_sound_mute, R.id.ib_music_sound_add
                    , R.id.ib_music_back, R.id.ib_music_open_close, R.id.ib_music_next);

            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Both dragging and setProgress calls from the volume buttons land here, so
                    // the stored volume always tracks the bar. adjustVolume then sends it to the
                    // engine.
                    VoiceRoomConfig.MusicSelectCurVolume = progress;
                    adjustVolume();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        /**
         * Expects a non-null list. It sets the play flag directly on the caller's Song objects
         * before handing the list to the adapter. Example: with MusicSelectindex 2 and three
         * songs, the third row is highlighted; with only two songs nothing is marked. The title
         * shows the count, e.g. 播放列表(3).
         */
        public Builder setList(List<Song> list) {
            mMUsicNum.setText("播放列表" + "(" + list.size() + ")");
            if (VoiceRoomConfig.MusicSelectindex != -1 && list.size() > VoiceRoomConfig.MusicSelectindex) {
                list.get(VoiceRoomConfig.MusicSelectindex).setPlay(true);
            }
            mOpenClose.setSelected(VoiceRoomConfig.IsPlayMusic);
            mSeekBar.setProgress(VoiceRoomConfig.MusicSelectCurVolume);
            mBackMusicListAdapter.setData(list);
            return this;
        }

        /**
         * The seek bar is always updated. The engine volume is only set once a song has been
         * selected; before that, only the stored value changes.
         */
        private void adjustVolume() {
            mSeekBar.setProgress(VoiceRoomConfig.MusicSelectCurVolume);
            if (VoiceRoomConfig.MusicSelectindex != -1) {
                MyApplication.getTRTCVoiceRoom().getAudioEffectManager().setAllMusicVolume(VoiceRoomConfig.MusicSelectCurVolume);
            }
        }

        /**
         * Does nothing when the row is already selected, so tapping the playing row neither
         * restarts nor pauses it.
         */
        private void playMusic(int position) {
            if (VoiceRoomConfig.MusicSelectindex != position) {
                if (VoiceRoomConfig.MusicSelectindex != -1) {
                    // If the recorded row no longer exists in the current data, e.g. index 4 with
                    // three rows, the method returns and playback is not switched.
                    if (mBackMusicListAdapter.getData().size() > VoiceRoomConfig.MusicSelectindex) {
                        Song item = mBackMusicListAdapter.getItem(VoiceRoomConfig.MusicSelectindex);
                        item.setPlay(false);
                        mBackMusicListAdapter.setItem(VoiceRoomConfig.MusicSelectindex, item);
                    } else {
                        return;
                    }
                }
                // The old track is stopped and its observer removed. Otherwise its completion
                // callback could still advance the list after another song has started.
                if (VoiceRoomConfig.MusicSelectID != -1) {
                    MyApplication.getTRTCVoiceRoom().getAudioEffectManager().stopPlayMusic(VoiceRoomConfig.MusicSelectID);
                    MyApplication.getTRTCVoiceRoom().getAudioEffectManager().setMusicObserver(VoiceRoomConfig.MusicSelectID, null);
                }
                Song item = mBackMusicListAdapter.getItem(position);
                item.setPlay(true);
                mBackMusicListAdapter.setItem(position, item);
                // The song's id, cast to int, is the engine's music id. The same value is stored
                // in MusicSelectID below, so later pause, resume and stop calls target this track.
                TXAudioEffectManager.AudioMusicParam musicParam = new TXAudioEffectManager.AudioMusicParam((int) mBackMusicListAdapter.getItem(position).getId(),
                        mBackMusicListAdapter.getItem(position).getPath());
                // publish makes the engine send this music to remote listeners in the room as well
                // as playing it locally.
                musicParam.publish = true;
                MyApplication.getTRTCVoiceRoom().getAudioEffectManager().startPlayMusic(musicParam);
                MyApplication.getTRTCVoiceRoom().getAudioEffectManager().setMusicObserver((int) mBackMusicListAdapter.getItem(position).getId(),
                        new TXAudioEffectManager.TXMusicPlayObserver() {
                            @Override
                            public void onStart(int id, int errCode) {

                            }

                            @Override
                            public void onPlayProgress(int id, long curPtsMS, long durationMS) {

                            }

                            // Advance to the next song; after the last one, start over from the first
                            @Override
                            public void onComplete(int id, int errCode) {
                                // The current MusicSelectindex is used, not the row captured when
                                // the observer was set. On wrap the finished row is un-highlighted
                                // and the index cleared before playMusic(0) so the already-selected
                                // guard does not skip it. For a one-song list the finished row is
                                // 0, so without the reset the song would not restart.
                                int current = VoiceRoomConfig.MusicSelectindex;
                                // Example with three songs: current 2 gives 3 >= 3, so the list
                                // wraps to row 0; current 1 plays row 2.
                                if (current + 1 >= mBackMusicListAdapter.getItemCount()) {
                                    // The range check guards the un-highlight when the recorded
                                    // row is past the end of the data.
                                    if (current != -1 && current < mBackMusicListAdapter.getItemCount()) {
                                        Song last = mBackMusicListAdapter.getItem(current);
                                        last.setPlay(false);
                                        mBackMusicListAdapter.setItem(current, last);
                                    }
                                    VoiceRoomConfig.IsPlayMusic = false;
                                    mOpenClose.setSelected(false);
                                    VoiceRoomConfig.MusicSelectindex = -1;
                                    VoiceRoomConfig.MusicSelectID = -1;
                                    playMusic(0);
                                } else {
                                    playMusic(current + 1);
                                }
                            }
                        });
                // State is recorded only after playback starts. onComplete and the transport
                // buttons read MusicSelectindex and MusicSelectID, so these must name the song
                // just started.
                VoiceRoomConfig.IsPlayMusic = true;
                mOpenClose.setSelected(true);
                VoiceRoomConfig.MusicSelectindex = position;
                VoiceRoomConfig.MusicSelectID = (int) mBackMusicListAdapter.getItem(position).getId();
            }
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Any exception in the clear branch is caught and printed. In that case the table,
            // list and selection may be left partly cleared.
            switch (view.getId()) {
                case R.id.tv_music_delete_all:
                    try {
                        // Database rows go first, then the adapter. Playback is stopped only if a
                        // song id was recorded; the selection is cleared with the list.
                        SqlLiteHelperManager.getInstance().clearTable();
                        mBackMusicListAdapter.clearData();
                        if (VoiceRoomConfig.MusicSelectID != -1) {
                            MyApplication.getTRTCVoiceRoom().getAudioEffectManager().stopPlayMusic(VoiceRoomConfig.MusicSelectID);
                        }
                        VoiceRoomConfig.MusicSelectID = -1;
                        VoiceRoomConfig.MusicSelectindex = -1;
                        VoiceRoomConfig.IsPlayMusic = false;
                        mOpenClose.setSelected(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The permission result arrives asynchronously. Only when it is granted is the
                // song picker opened, with a callback that runs on return.
                case R.id.tv_music_add_to:
                    PermissionManager.requestMusicPermission(new PermissionManager.PermissionListener() {
                        @Override
                        public void onPermissionGranted(boolean granted) {
                            if (granted) {
                                MusicListActivity.start((BaseActivity) getActivity(), () -> {
                                    // The adapter is rebuilt from the database rather than
                                    // patched, then the selected row is re-highlighted if it is
                                    // still in range. Rows added in the picker therefore appear
                                    // here.
                                    mBackMusicListAdapter.clearData();
                                    mBackMusicListAdapter.setData(SqlLiteHelperManager.getInstance().selectData());
                                    if (VoiceRoomConfig.MusicSelectindex != -1 && mBackMusicListAdapter.getItemCount() > VoiceRoomConfig.MusicSelectindex) {
                                        Song item = mBackMusicListAdapter.getItem(VoiceRoomConfig.MusicSelectindex);
                                        item.setPlay(true);
                                        mBackMusicListAdapter.setItem(VoiceRoomConfig.MusicSelectindex, item);
                                    }
                                });
                            }
                        }
                    });
                    break;
                // Mute is volume 0; the seek bar follows through adjustVolume.
                case R.id.ib_music_sound_mute:
                    VoiceRoomConfig.MusicSelectCurVolume = 0;
                    adjustVolume();
                    break;
                case R.id.ib_music_sound_add:
                    // Capped at the seek bar's maximum, so presses at the top leave the volume
                    // unchanged.
                    VoiceRoomConfig.MusicSelectCurVolume = Math.min(VoiceRoomConfig.MusicSelectCurVolume + stepVolume, mSeekBar.getMax());
                    adjustVolume();
                    break;
                case R.id.ib_music_back:
                    // Back needs both a non-empty list and a selected song. It toasts instead of
                    // wrapping when the first row is playing; return and break act the same here
                    // since nothing follows the switch.
                    if (mBackMusicListAdapter.getItemCount() == 0 || VoiceRoomConfig.MusicSelectindex == -1) {
                        toast("暂无播放的歌曲");
                        break;
                    }
                    if (VoiceRoomConfig.MusicSelectindex == 0) {
                        toast("当前为第一曲歌曲");
                        return;
                    }
                    playMusic(VoiceRoomConfig.MusicSelectindex - 1);
                    break;
                case R.id.ib_music_open_close:
                    // With no selection the first song is started. Otherwise the button's selected
                    // state serves as the playing flag: selected pauses the current track,
                    // unselected resumes it, both by MusicSelectID.
                    if (mBackMusicListAdapter.getItemCount() == 0) {
                        toast("暂无播放的歌曲");
                        return;
                    }
                    if (VoiceRoomConfig.MusicSelectindex == -1) {
                        playMusic(0);
                        break;
                    }
                    if (mOpenClose.isSelected()) {
                        VoiceRoomConfig.IsPlayMusic = false;
                        mOpenClose.setSelected(false);
                        MyApplication.getTRTCVoiceRoom().getAudioEffectManager().pausePlayMusic(VoiceRoomConfig.MusicSelectID);
                    } else {
                        VoiceRoomConfig.IsPlayMusic = true;
                        mOpenClose.setSelected(true);
                        MyApplication.getTRTCVoiceRoom().getAudioEffectManager().resumePlayMusic(VoiceRoomConfig.MusicSelectID);
                    }
                    break;
                case R.id.ib_music_next:
                    // Next mirrors back. On the last row it toasts and stops, unlike track
                    // completion, which wraps to the first song.
                    if (mBackMusicListAdapter.getItemCount() == 0 || VoiceRoomConfig.MusicSelectindex == -1) {
                        toast("暂无播放的歌曲");
                        break;
                    }
                    if (VoiceRoomConfig.MusicSelectindex == mBackMusicListAdapter.getItemCount() - 1) {
                        toast("当前为最后歌曲");
                        return;
                    }
                    playMusic(VoiceRoomConfig.MusicSelectindex + 1);
                    break;
                default:
                    break;

            }
        }

        @Override
        public void onChildClick(RecyclerView recyclerView, View childView, int position) {
            if (childView.getId() == R.id.music_delete) {
                // Deleting the playing row stops it and clears the selection before the row is
                // removed, so later controls do not refer to it; deleting a row above it moves the
                // selection up with its song. The database entry is removed by song name.
                if (VoiceRoomConfig.MusicSelectindex == position) {
                    MyApplication.getTRTCVoiceRoom().getAudioEffectManager().stopPlayMusic(VoiceRoomConfig.MusicSelectID);
                    VoiceRoomConfig.MusicSelectID = -1;
                    VoiceRoomConfig.MusicSelectindex = -1;
                    VoiceRoomConfig.IsPlayMusic = false;
                    mOpenClose.setSelected(false);
                } else if (position < VoiceRoomConfig.MusicSelectindex) {
                    VoiceRoomConfig.MusicSelectindex--;
                }
                // The name is read before removeItem, because after removal the position would
                // point at the following row or past the end.
                SqlLiteHelperManager.getInstance().deleteData(mBackMusicListAdapter.getItem(position).getName());
                mBackMusicListAdapter.removeItem(position);
            }
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Row taps only select and start a song; pausing is left to the play button.
            playMusic(position);
        }
    }
}
