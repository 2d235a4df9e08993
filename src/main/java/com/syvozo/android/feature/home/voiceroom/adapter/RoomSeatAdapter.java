/*
 * Binds each voice-room seat entity into a seat tile: a like counter, a mic button, an avatar
 * chosen by seat state (locked, empty, boss or occupied), an optional SVGA avatar frame, queued
 * face GIFs, queued game animations and a speaking wave. Each holder looks up its views once and
 * fills them in onBindView, which goes through the like, mic, seat-state, face, game and sound
 * steps in turn. A locked seat stops after the seat-state step. The face and game lists on the
 * entity are consumed as queues, head first, by removing entries once they have been shown. The
 * holder's isPlay flag ties the asynchronous face callbacks to later binds of the same holder.
 */
package com.syvozo.android.feature.home.voiceroom.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.syvozo.android.R;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.voiceroom.VoiceRoomSeatEntity;
import com.syvozo.android.http.glide.GlideApp;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.base.BaseAdapter;
import com.syvozo.base.action.HandlerAction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 语音房座位 RecyclerView列表
 */

public class RoomSeatAdapter extends MyAdapter<VoiceRoomSeatEntity> {

    public RoomSeatAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RoomSeatAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every seat uses the same holder and layout, and the view type argument is not read.
        return new RoomSeatAdapter.ViewHolder();
    }


    /**
     * Implements HandlerAction so the game step can schedule its delayed stop and advance with
     * postDelayed.
     */
    private final class ViewHolder extends BaseAdapter<?>.ViewHolder implements HandlerAction {

        /**
         * True from the moment a face GIF load starts until it fails or its animation ends. While
         * it is set, playFace returns at once, so a rebind does not start a second GIF over the
         * one running.
         */
        private boolean isPlay = false;

        private ImageView mAvatar;//头像（无人-关闭-用户头像）
        private ImageView mSound;//声音变化
        private ImageView mFace;//表情
        private ImageView mGame;//游戏
        private SVGAImageView mHeadSvga;//头像框
        private ImageButton mVoice;//麦克风
        private TextView mName;//昵称（无人-关闭）
        private TextView mLike;//礼物爱心

        /**
         * Views are looked up once per holder and reused by every later bind of this recycled row.
         */
        private ViewHolder() {
            super(R.layout.item_room_wheat);
            mAvatar = findViewById(R.id.iv_room_wheat_avatar);
            mSound = findViewById(R.id.iv_room_wheat_sound_wave);
            mFace = findViewById(R.id.iv_room_wheat_face);
            mGame = findViewById(R.id.iv_room_wheat_game);
            mHeadSvga = findViewById(R.id.iv_room_wheat_head);
            mVoice = findViewById(R.id.iv_room_wheat_voice);
            mName = findViewById(R.id.tv_room_wheat_name);
            mLike = findViewById(R.id.tv_room_wheat_like);
        }

        @Override
        public void onBindView(int position) {
            VoiceRoomSeatEntity roomSeatEntity = RoomSeatAdapter.this.getItem(position);

            // 点赞
            if (mLike != null) {
                if (roomSeatEntity.isCardiac()) {
                    mLike.setVisibility(View.VISIBLE);
                    // Concatenating with "" turns the int into its decimal text. Passing the bare
                    // int to setText would make TextView treat it as a string resource id.
                    mLike.setText("" + roomSeatEntity.getCardiacNum());
                } else {
                    mLike.setVisibility(View.INVISIBLE);
                }
            }

            // 麦克风
            if (mVoice != null) {
                if (roomSeatEntity.isMuteVISIBLE()) {
                    mVoice.setVisibility(View.VISIBLE);
                    // The selected state is the inverse of seat mute: an unmuted seat gives
                    // selected true, and a muted seat gives false.
                    mVoice.setSelected(!roomSeatEntity.isSeatMute());
                } else {
                    mVoice.setVisibility(View.GONE);
                }
            }

            // 麦位状态（无人在麦-关闭-用户头像……）
            if (roomSeatEntity.isClose()) { // 锁麦了
                Glide.with(RoomSeatAdapter.this.getContext())
                        .load(R.mipmap.room_lock_ic)
                        .circleCrop()
                        .into(mAvatar);
                if (mName != null) {
                    // The expression is evaluated left to right, so the two numbers add before the
                    // string joins. Position 2 gives 3 and then the label 3号麦, making the label
                    // 1-based.
                    mName.setText(position + 1 + "号麦");
                    mName.setTextColor(getColor(R.color.white));
                }
                // Returning here skips the updates below, so the sound wave, frame and face are
                // hidden first; the game view keeps whatever an earlier bind left in it.
                if (mSound != null) {
                    mSound.setVisibility(View.INVISIBLE);
                }
                if (mHeadSvga != null) {
                    mHeadSvga.setVisibility(View.GONE);
                }
                if (mFace != null) {
                    mFace.setVisibility(View.GONE);
                }
                return;

            } else { // 没有锁麦
                // An unlocked empty seat shows a placeholder avatar and a count of zero, whatever
                // cardiac number the entity holds.
                if (!roomSeatEntity.isUsed()) { // 无人
                    if (mLike != null) {
                        mLike.setText("0");
                    }
                    if (roomSeatEntity.isBoss()) { // 空 老板位
                        if (mName != null) {
                            mName.setTextColor(getColor(R.color.blue19));
                            mName.setText("老板位");
                        }
                        Glide.with(RoomSeatAdapter.this.getContext())
                                .load(R.mipmap.room_head_boss)
                                .circleCrop()
                                .into(mAvatar);
                    } else {
                        // !isBoss
                        if (mName != null) {
                            mName.setTextColor(getColor(R.color.white));
                            mName.setText((position + 1) + "号麦");
                        }
                        Glide.with(RoomSeatAdapter.this.getContext())
                                .load(R.mipmap.room_head_empty)
                                .circleCrop()
                                .into(mAvatar);
                    }

                    // Hides any avatar frame left by an earlier occupant whose bind used this
                    // recycled holder.
                    mHeadSvga.setVisibility(View.GONE);

                } else { // 有人
                    if (roomSeatEntity.isBoss()) { // 老板位
                        if (mName != null) {
                            mName.setTextColor(getColor(R.color.blue19));
                        }
                        // An occupied seat with an empty user name falls back to the seat label
                        // and a zero count instead of a nickname.
                        if (roomSeatEntity.getUserName().isEmpty()) {
                            if (mLike != null) {
                                mLike.setText("0");
                            }
                            if (mName != null) {
                                mName.setText("老板位");
                            }
                        } else {
                            if (mLike != null) {
                                mLike.setText("" + roomSeatEntity.getCardiacNum());
                            }
                            if (mName != null) {
                                String nickName = ConstantUtils.getNickName(roomSeatEntity.getUserName());
                                mName.setText(ConstantUtils.getContentNum(nickName, 6));
                            }
                        }
                    } else {  // 不是老板位，是普通位
                        if (mName != null) {
                            mName.setTextColor(getColor(R.color.white));
                        }
                        if (roomSeatEntity.getUserName().isEmpty()) {
                            if (mName != null) {
                                mName.setText(position + 1 + "号麦");
                            }
                            if (mLike != null) {
                                mLike.setText("0");
                            }
                        } else {
                            if (mLike != null) {
                                mLike.setText("" + roomSeatEntity.getCardiacNum());
                            }
                            if (mName != null) {
                                String nickName = ConstantUtils.getNickName(roomSeatEntity.getUserName());
                                mName.setText(ConstantUtils.getContentNum(nickName, 6));
                            }
                        }
                    }

                    // 加载头像
                    if (roomSeatEntity.getUserAvatar().contains(",")) {
                        // The avatar field packs the avatar URL and the frame URL around a comma.
                        // The -1 limit keeps trailing empty parts, so "a.png," splits into "a.png"
                        // and "", giving two elements rather than one.
                        String[] str = roomSeatEntity.getUserAvatar().split(",", -1);
                        Glide.with(RoomSeatAdapter.this.getContext())
                                .load(str[0])
                                .circleCrop()
                                .into(mAvatar);
                        try {
                            if (str[1] == null) {
                                return;
                            }
                            if (mHeadSvga != null) {
                                mHeadSvga.setVisibility(View.VISIBLE);
                            }
                            // An empty or protocol-less second part makes new URL throw
                            // MalformedURLException. That is caught and printed below, and the
                            // bind then continues to the face step.
                            SVGAParser parser = new SVGAParser(RoomSeatAdapter.this.getContext());
                            URL url = new URL(str[1]);
                            // Decoding runs asynchronously. On completion, stepToFrame(0, true)
                            // loads the decoded frame into the view and plays it from the first
                            // frame. onError does nothing, so the view keeps whatever it showed
                            // before.
                            parser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
                                @Override
                                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                                    if (mHeadSvga != null) {
                                        mHeadSvga.setVideoItem(videoItem);
                                        mHeadSvga.stepToFrame(0, true);
                                    }
                                }

                                @Override
                                public void onError() {

                                }
                            }, null);

                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A value with no comma is treated as a bare avatar URL, with no frame.
                        if (roomSeatEntity.getUserAvatar() != null) {
                            Glide.with(RoomSeatAdapter.this.getContext())
                                    .load(getItem(position).getUserAvatar())
                                    .circleCrop()
                                    .into(mAvatar);
                            if (mHeadSvga != null) {
                                mHeadSvga.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
            // Reached by every unlocked seat, empty or occupied, so a queued face can play on an
            // empty seat too.
            playFace(roomSeatEntity);

            //游戏
            if (mGame != null && mGame.getVisibility() == View.GONE) {
                if (roomSeatEntity.getGameUrl().size() > 0) {
                    if (mName != null) {
                        mGame.setVisibility(View.VISIBLE);
                        mGame.setImageResource(roomSeatEntity.getGameUrl().get(0).getDarwable());
                    }
                    // The resource from getDarwable must be an animation list. Otherwise this cast
                    // throws ClassCastException.
                    AnimationDrawable animationDrawable = (AnimationDrawable) mGame.getDrawable();
                    animationDrawable.start();
                    // After 2000 ms the animation stops on the result frame. getIndex is 1-based,
                    // so an index of 3 selects frame 2 of the zero-based list.
                    postDelayed(() -> {
                        animationDrawable.stop();
                        animationDrawable
                                .selectDrawable(roomSeatEntity.getGameUrl()
                                        .get(0).getIndex() - 1);
                    }, 2000);
                    // After 4000 ms the shown entry is removed from the queue and the view is
                    // hidden. If entries remain, the entity is set back at this position so that a
                    // later bind finds the view GONE and starts the next one.
                    postDelayed(() -> {
                        if (roomSeatEntity.getGameUrl().size() > 0) {
                            roomSeatEntity.getGameUrl().remove(0);
                        }
                        if (roomSeatEntity.getGameUrl().size() > 0) {
                            if (mName != null) {
                                mGame.setVisibility(View.GONE);
                            }
                            RoomSeatAdapter.this.setItem(position, roomSeatEntity);
                        } else {
                            if (mName != null) {
                                mGame.setVisibility(View.GONE);
                            }
                        }
                    }, 4000);
                } else {
                    if (mName != null) {
                        mGame.setVisibility(View.GONE);
                    }
                }
            }

            // 声音变化效果
            Glide.with(RoomSeatAdapter.this.getContext())
                    .load(R.drawable.head_breathe)
                    .circleCrop()
                    .into(mSound);

            // Muting by either the user or the seat hides the wave even while isTalk is true.
            // Otherwise the wave shows only for an occupied seat that is talking. For example, a
            // used, unmuted, talking seat is VISIBLE, and an empty seat is always INVISIBLE.
            boolean mute = roomSeatEntity.isUserMute() || roomSeatEntity.isSeatMute();
            if (mute) {
                if (mSound != null) {
                    mSound.setVisibility(View.INVISIBLE);
                }
            } else {
                if (roomSeatEntity.isUsed()) {
                    if (mSound != null) {
                        mSound.setVisibility(roomSeatEntity.isTalk() ? View.VISIBLE : View.INVISIBLE);
                    }
                } else {
                    if (mSound != null) {
                        mSound.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        /**
         * Plays the head of the face URL list once as a GIF. Each end or failure removes that
         * entry, and an end also calls playFace again, so a queue of two plays A, then B, and then
         * hides the view when the recursive call finds the list empty.
         */
        public void playFace(VoiceRoomSeatEntity roomWheatEntity) {
            if (roomWheatEntity.getFaceUrl().size() > 0) {
                if (isPlay) {
                    return;
                }
                if (mFace != null) {
                    mFace.setVisibility(View.VISIBLE);
                    // Clears the previous face image so it is not shown while the next GIF loads.
                    mFace.setImageDrawable(null);
                }
                isPlay = true;
                GlideApp.with(RoomSeatAdapter.this.getContext())
                        .asGif()
                        .load(roomWheatEntity.getFaceUrl().get(0))
                        .addListener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                if (mFace != null) {
                                    mFace.setVisibility(View.GONE);
                                }
                                // A failed load drops the entry from the queue, so the next call
                                // moves on to the following URL.
                                if (roomWheatEntity.getFaceUrl().size() > 0) {
                                    roomWheatEntity.getFaceUrl().remove(0);
                                }
                                isPlay = false;
                                // Returning false leaves the failure to Glide's normal handling of
                                // the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                int loopNum = 1;
                                // A loop count of 1 plays the GIF through once, so onAnimationEnd
                                // fires and the queue can advance.
                                resource.setLoopCount(loopNum);
                                resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                    @Override
                                    public void onAnimationStart(Drawable drawable) {
                                        super.onAnimationStart(drawable);
                                    }

                                    @Override
                                    public void onAnimationEnd(Drawable drawable) {
                                        if (mFace != null) {
                                            mFace.setImageDrawable(null);
                                        }
                                        // The flag must be cleared before the recursive call,
                                        // because playFace returns early while isPlay is true.
                                        isPlay = false;
                                        if (roomWheatEntity.getFaceUrl().size() > 0) {
                                            roomWheatEntity.getFaceUrl().remove(0);
                                            playFace(roomWheatEntity);
                                        } else {
                                            // Reached only when the list was emptied while the
                                            // animation played, so there is nothing left to show.
                                            if (mFace != null) {
                                                mFace.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                });
                                // Returning false lets Glide go on to set the GIF into the face
                                // view through into(mFace).
                                return false;
                            }
                        })
                        .into(mFace);
            } else {
                if (mFace != null) {
                    mFace.setVisibility(View.GONE);
                }
                isPlay = false;
            }
        }

    }
}
