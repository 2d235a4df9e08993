package com.syvozo.android.feature.home.index.widget

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.syvozo.android.feature.home.index.entity.IndexExtendData

/**
 * A stack of voice cards, the top card being the last child. At most three cards are shown; the
 * rest of the data waits and fills in from below as cards leave. A card thrown off by
 * [removeCard] slides out and is taken away when the slide ends, so until then it is still the
 * top child. One player plays the voice of one card at a time.
 */
class TinderStackLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface OnListener {
        /** A card was swiped to the right (liked). */
        fun onRightClik(indexExtendData: IndexExtendData)

        /** A card was swiped to the left (passed). */
        fun onLeftClik(indexExtendData: IndexExtendData)

        fun toChatClik(indexExtendData: IndexExtendData)

        fun toRoomClik(indexExtendData: IndexExtendData?)
    }

    var listener: OnListener? = null
    private val waiting: MutableList<IndexExtendData> = ArrayList()
    private var player: MediaPlayer? = null
    private var playingCard: TinderCardView? = null

    fun setOnListener(listener: OnListener) {
        this.listener = listener
    }

    fun setDatas(list: MutableList<IndexExtendData>) {
        waiting.addAll(list)
        fill()
    }

    fun getDataExtra(card: TinderCardView): IndexExtendData = card.data

    /**
     * Throws the card off sideways by offset pixels (negative to the left) and takes it away when
     * the slide ends.
     */
    fun removeCard(view: View?, offset: Int) {
        if (view == null) return
        if (view === playingCard) playerPause()
        view.animate().translationX(offset.toFloat()).setDuration(300).withEndAction {
            removeView(view)
            fill()
        }.start()
    }

    /** A card let go past the threshold: report it, then throw it off on that side. */
    fun swipe(card: TinderCardView, right: Boolean) {
        if (right) listener?.onRightClik(card.data) else listener?.onLeftClik(card.data)
        removeCard(card, if (right) width * 2 else -width * 2)
    }

    /** Plays the card's voice, or pauses it when it is the one playing. */
    fun play(card: TinderCardView) {
        if (card === playingCard && player?.isPlaying == true) {
            playerPause()
            return
        }
        playerPause()
        try {
            if (player == null) player = MediaPlayer()
            player!!.reset()
            player!!.setDataSource(card.data.my_voice)
            player!!.setOnCompletionListener { playerPause() }
            player!!.prepare()
            player!!.start()
            playingCard = card
            card.setPlaying(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun playerPause() {
        if (player?.isPlaying == true) player!!.pause()
        playingCard?.setPlaying(false)
        playingCard = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        player?.release()
        player = null
    }

    private fun fill() {
        while (childCount < 3 && waiting.isNotEmpty()) {
            val card = TinderCardView(context, this, waiting.removeAt(0))
            // New cards go under the ones already shown, a little smaller the lower they sit.
            addView(card, 0)
        }
        for (i in 0 until childCount) {
            val depth = childCount - 1 - i
            getChildAt(i).scaleX = 1 - depth * 0.05f
            getChildAt(i).scaleY = 1 - depth * 0.05f
            getChildAt(i).translationY = depth * 24f
        }
    }
}
