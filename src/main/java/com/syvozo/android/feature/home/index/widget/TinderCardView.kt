package com.syvozo.android.feature.home.index.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.syvozo.android.R
import com.syvozo.android.feature.home.index.entity.IndexExtendData
import kotlin.math.abs

/**
 * One voice card of a [TinderStackLayout]: the recorded piece over its background, the user with
 * chat and room buttons, and a play button. Dragged sideways past a quarter of its width it is
 * thrown off: to the right likes, to the left passes.
 */
@SuppressLint("ViewConstructor")
class TinderCardView(context: Context, private val stack: TinderStackLayout, val data: IndexExtendData) :
    FrameLayout(context) {

    private var downX = 0f

    init {
        LayoutInflater.from(context).inflate(R.layout.item_tinder_card, this, true)
        Glide.with(context).load(data.background_img).centerCrop().into(requireViewById<ImageView>(R.id.iv_tinder_card_bg))
        Glide.with(context).load(data.avatar).circleCrop().into(requireViewById<ImageView>(R.id.iv_tinder_card_avatar))
        requireViewById<TextView>(R.id.tv_tinder_card_nickname).text = data.nickname
        requireViewById<TextView>(R.id.tv_tinder_card_title).text = data.title
        requireViewById<TextView>(R.id.tv_tinder_card_content).text = data.content
        requireViewById<TextView>(R.id.tv_tinder_card_name).text = data.name
        requireViewById<TextView>(R.id.tv_tinder_card_second).text = "${data.voice_second}\""
        // The room button shows only while the user is in a room.
        requireViewById<View>(R.id.tv_tinder_card_room).visibility =
            if (data.room_online_status.room_id != 0) View.VISIBLE else View.GONE
        requireViewById<View>(R.id.tv_tinder_card_room).setOnClickListener { stack.listener?.toRoomClik(data) }
        requireViewById<View>(R.id.tv_tinder_card_chat).setOnClickListener { stack.listener?.toChatClik(data) }
        requireViewById<View>(R.id.ll_tinder_card_voice).setOnClickListener { stack.play(this) }
    }

    /** Shows the play or the stop icon. */
    fun setPlaying(playing: Boolean) {
        requireViewById<ImageView>(R.id.iv_tinder_card_play)
            .setImageResource(if (playing) R.mipmap.extend_playstop else R.mipmap.extend_start)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.rawX
            MotionEvent.ACTION_MOVE -> {
                translationX = event.rawX - downX
                rotation = translationX / 20
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (abs(translationX) > width / 4) {
                    stack.swipe(this, translationX > 0)
                } else {
                    animate().translationX(0f).rotation(0f).setDuration(200).start()
                }
            }
        }
        return true
    }
}
