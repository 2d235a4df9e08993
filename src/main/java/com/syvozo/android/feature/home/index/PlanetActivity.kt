/*
 * Shows a tag cloud of users loaded from the server, lets the user choose a gender filter, and
 * opens a matching screen in text, voice or video mode. initView binds the cloud adapter to
 * mStarModelList, and initData clears that list and fills it through getFriendList, whose callback
 * appends results and refreshes the adapter. onResume refreshes the remaining-count label and
 * restores looping background audio from a stored preference, and onPause stops and releases the
 * player, so audio plays only while the screen is resumed. The gender, age and type fields are
 * shared between the filter UI and the next request that reads them.
 */
package com.syvozo.android.feature.home.index

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity
import com.syvozo.android.feature.home.index.adapter.TagCloudViewAdapter
import com.syvozo.android.feature.home.index.entity.MakeFriendBean
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.IndexRequest
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.bean.PlaneNumerBean
import com.syvozo.android.ui.dialog.ScreenDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.moxun.tagcloudlib.view.TagCloudView

import java.util.Random

@SuppressLint("NonConstantResourceId")
class PlanetActivity : MyActivity() {
    /**
     * Created by playMusic and set back to null by stopPlay; null means nothing is playing, which
     * is how playMusic avoids starting a second player.
     */
    private var mPlayer: MediaPlayer? = null
    private var screenDialog: ScreenDialog? = null
    private lateinit var mTagCloudViewAdapter: TagCloudViewAdapter
    /**
     * Filter values sent with each friend-list request; empty strings are sent as they are until a
     * filter choice sets them.
     */
    private var mType: String = ""
    private var gender: String = ""
    private var min_age: String = ""
    private var max_age: String = ""

    /**
     * Shared by reference with the adapter, so it is changed in place with clear and addAll;
     * assigning a new list would leave the adapter showing the old one.
     */
    private val mStarModelList: MutableList<MakeFriendBean.DataBean> = ArrayList()
    /**
     * Positions last chosen in ScreenDialog, with -1 meaning no choice yet; they are handed back
     * so the dialog reopens on the earlier choice.
     */
    private var lastPosition = -1
    private var lastSexPosition = -1

    private var isPlay = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_index_planet
    }

    override fun isStatusBarEnabled(): Boolean {
        // Returns the opposite of the parent's setting for this screen.
        return !super.isStatusBarEnabled()
    }

    override fun initView() {
        mTagCloudViewAdapter = TagCloudViewAdapter(this, mStarModelList)
        findViewById<TagCloudView>(R.id.mTagCloudView).setAdapter(mTagCloudViewAdapter)
        // position indexes mStarModelList directly, so the list and the adapter's data must stay
        // in step; the entry's id is passed as a string to open that user's page.
        findViewById<TagCloudView>(R.id.mTagCloudView).setOnTagClickListener { parent, view, position ->
            val id = mStarModelList[position].id
            val nickname = mStarModelList[position].nickname
            PersonalCenterActivity.start(id.toString())
        }
        setOnClickListener(
            R.id.open_play,
            R.id.star_text_ll,
            R.id.star_voice_ll,
            R.id.star_video_ll
        )
        // Online count shown is a random value between 500 and 1999
        findViewById<TextView>(R.id.online_num).text = (Random().nextInt(1500) + 500).toString()
        findViewById<ImageView>(R.id.screen_image).setOnClickListener { showPopWindow() }
    }

    private fun showPopWindow() {
        val view = LayoutInflater.from(this).inflate(R.layout.chat_top_pop_sex_layout, null)
        val popupWindow = PopupWindow(this)
        popupWindow.contentView = view

        val chat_im_go_sex_man = view.findViewById<TextView>(R.id.chat_im_go_sex_man)
        val chat_im_go_sex_woman = view.findViewById<TextView>(R.id.chat_im_go_sex_woman)

        // Picking a gender only sets the field and closes the popup; the cloud is not reloaded,
        // and the value is used by the next matching start or friend-list request.
        chat_im_go_sex_man.setOnClickListener {
            gender = "man"
            popupWindow.dismiss()
        }

        chat_im_go_sex_woman.setOnClickListener {
            gender = "woman"
            popupWindow.dismiss()
        }

        popupWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.white_10_bg_shape))
        // Tapping outside the popup dismisses it and leaves gender unchanged.
        popupWindow.isOutsideTouchable = true
        popupWindow.showAsDropDown(findViewById<ImageView>(R.id.screen_image))
    }

    override fun initData() {
        // Clearing first keeps the addAll in getFriendList from duplicating entries when data is
        // loaded again.
        mStarModelList.clear()
        getFriendList()
    }

    override fun onResume() {
        super.onResume()
        getNum()
        // The preference is read on every resume so a stored change is picked up; playMusic does
        // nothing if a player already exists.
        isPlay = SpConfigUtils.getPlaneSound()
        findViewById<ImageView>(R.id.open_play).setImageResource(if (isPlay) R.mipmap.star_voice_open else R.mipmap.star_voice_close)
        if (isPlay) {
            playMusic()
        }
    }

    override fun onPause() {
        super.onPause()
        stopPlay()
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.open_play -> {
                // The new state is saved first so onResume restores it; stopPlay releases the
                // player, so turning sound back on makes playMusic build a new one.
                if (isPlay) {
                    SpConfigUtils.setPlaneSound(false)
                    isPlay = false
                    stopPlay()
                    findViewById<ImageView>(R.id.open_play).setImageResource(R.mipmap.star_voice_close)

                } else {
                    SpConfigUtils.setPlaneSound(true)
                    isPlay = true
                    playMusic()
                    findViewById<ImageView>(R.id.open_play).setImageResource(R.mipmap.star_voice_open)
                }
            }
            // Each button passes its mode label and the current gender, which is empty until a
            // filter choice is made.
            R.id.star_text_ll -> MatchingActivity.start("word", gender)
            R.id.star_voice_ll -> MatchingActivity.start("voice", gender)
            R.id.star_video_ll -> MatchingActivity.start("video", gender)
        }
    }

    fun showSelectDialog() {
        screenDialog = ScreenDialog(activity!!, R.style.home_vip_dialog)
        screenDialog!!.show()
        screenDialog!!.setLastPosition(lastPosition)
        screenDialog!!.setLastSexPosition(lastSexPosition)
        screenDialog!!.setOnScreenSelectListener { minAge, maxAge, position, sexPosition, sex ->
            lastPosition = position
            lastSexPosition = sexPosition
            this.min_age = minAge
            this.max_age = maxAge
            // Any sex value other than that fixed label becomes "woman".
            this.gender = if (sex == "男") {
                "man"
            } else {
                "woman"
            }
            // Reloads with the new filters; clearing first makes the result replace the cloud
            // instead of extending it.
            mStarModelList.clear()
            getFriendList()
            screenDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            // Dropping the reference lets the next showSelectDialog create a fresh dialog.
            screenDialog = null
        }
    }

    private fun getFriendList() {
        // Always asks for page 1 with 70 rows; the filter fields are read when the request is
        // built, so later changes need a new call.
        EasyHttp.post(this)
            .api(
                MeResquest.MakeFriendApi()
                    .setListRows("70")
                    .setPage("1")
                    .setSelectType(mType)
                    .setGender(gender)
                    .setMaxAge(max_age)
                    .setMinAge(min_age)
            )
            .request(object : HttpCallbackProxy<HttpData<MakeFriendBean>>(this) {
                override fun onHttpSuccess(result: HttpData<MakeFriendBean>?) {
                    // A null result leaves the list and the cloud as they were.
                    if (result != null) {
                        mStarModelList.addAll(result.data.data)
                        mTagCloudViewAdapter.notifyDataSetChanged()
                    }
                }

            })
    }

    private fun getNum() {
        EasyHttp.post(this)
            .api(IndexRequest.MatchingNumApi())
            .request(object : HttpCallbackProxy<HttpData<PlaneNumerBean>>(this) {
                override fun onHttpSuccess(result: HttpData<PlaneNumerBean>?) {
                    // The count from the response is placed between two fixed pieces of text.
                    findViewById<TextView>(R.id.matching_num).text = "剩余" + result!!.data.num + "次"
                }
            })
    }

    private fun playMusic() {
        try {
            if (mPlayer == null) {
                // Loops the raw clip until stopPlay; an exception while creating or starting is
                // only printed, and the screen carries on without sound.
                mPlayer = MediaPlayer.create(applicationContext, R.raw.plane)
                mPlayer!!.isLooping = true
                mPlayer!!.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun stopPlay() {
        mPlayer?.let {
            // Releasing after stop frees the player, and nulling it lets playMusic create a new
            // one; with no player this does nothing.
            it.stop()
            it.release()
            mPlayer = null
        }

    }
}
