/*
 * Drives the anchor face queue when an animation ends. Each end clears the face image view and
 * resets the activity's isPlay flag. The callback then either drops the head of the shared list
 * and calls playFace again, or hides the view when the list is empty.
 */
package com.syvozo.android.feature.home.voiceroom

import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.syvozo.android.R

class FaceAnimationCallback(
    private var activity: VoiceRoomActivity,
    private var faceList: MutableList<String>
) :
    Animatable2Compat.AnimationCallback() {

    override fun onAnimationStart(drawable: Drawable?) {
        super.onAnimationStart(drawable)
    }

    override fun onAnimationEnd(drawable: Drawable?) {
        activity.findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_face).setImageDrawable(
            null
        )
        activity.isPlay = false
        // The list is the activity's own, so removeAt(0) also shortens the activity's queue.
        if (faceList.size > 0) {
            faceList.removeAt(0)
            activity.playFace(faceList)
        } else {
            activity.findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_face).visibility =
                View.GONE
        }
    }


}
