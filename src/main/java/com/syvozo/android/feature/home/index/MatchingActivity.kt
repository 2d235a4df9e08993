/*
 * Runs a timed random-match screen: a looping searching sound and an SVGA animation play while,
 * after a 5-second delay, a match request is posted with the type and gender passed in by start. A
 * matched user gets a random greeting by IM, the screen shows a random score and two sliding
 * avatars, and after another 5 seconds the flow opens a text chat or calls charge to begin a voice
 * or video call. A failed or empty match stops the sound and offers a dialog to retry or leave.
 * mPlayer is shared by every path, so stopPlay must run before playMusic can switch sounds.
 */
package com.syvozo.android.feature.home.index

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.dialog.MatchingTipsDialog
import com.syvozo.android.feature.home.index.entity.MatchingPersonBean
import com.syvozo.android.helper.ImageLoadHelper
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.IndexRequest
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.ChatImActivity
import com.syvozo.android.ui.activity.ChatVideoActivity
import com.syvozo.android.ui.activity.ChatVoiceActivity
import com.syvozo.android.ui.activity.chatim.MessageInfo
import com.syvozo.android.ui.activity.chatim.MessageInfoUtil
import com.syvozo.android.ui.bean.ChargeInfoBean
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hjq.bar.TitleBar
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSendCallback

import java.util.ArrayList
import java.util.Random

class MatchingActivity : MyActivity() {


    companion object {
        /**
         * Puts the match type and gender into a Bundle under the keys "type" and "gender", which
         * initData reads back, and launches this activity through ActivityUtils.
         */
        fun start(type: String, gender: String) {
            val intent = Bundle()
            intent.putString("type", type)
            intent.putString("gender", gender)
            ActivityUtils.startActivity(intent, MatchingActivity::class.java)
        }

    }

    /**
     * Picks the branch taken after a match: "word" opens a text chat, "voice" starts a voice call,
     * and any other value, including the empty default, starts a video call.
     */
    var matchingType: String? = ""

    /**
     * Greeting texts filled in initData; matchPerson sends one of them, picked at random, to the
     * matched user.
     */
    var mList: ArrayList<String>? = null
    var matchDialog: MatchingTipsDialog? = null

    /**
     * Default gender sent with the match request when no extras arrive.
     */
    private var gender = "woman"

    /**
     * Single player shared by both sounds; null means nothing is playing and a new one may be
     * created.
     */
    private var mPlayer: MediaPlayer? = null
    /**
     * Creates and starts a looping player only when none exists, so a call while a sound is
     * playing is ignored; type 1 picks the searching sound and any other value the success sound.
     * Errors from creating or starting are only printed.
     */
    fun playMusic(type: Int) {
        try {
            if (mPlayer == null) {

                if (type == 1) {
                    mPlayer = MediaPlayer.create(applicationContext, R.raw.searching)
                } else {
                    mPlayer = MediaPlayer.create(applicationContext, R.raw.success)
                }

                mPlayer!!.isLooping = true
                mPlayer!!.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops and releases the player, then clears the field so that the next playMusic call can
     * create a new one.
     */
    fun stopPlay() {
        if (mPlayer != null) {
            mPlayer!!.stop()
            mPlayer!!.release()
            mPlayer = null
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_matching
    }

    override fun initView() {

        // Decodes the matching animation from assets asynchronously; the view is looked up again
        // in the callback and only used if it exists, then started from frame 0.
        val parser = SVGAParser(getContext())
        parser.decodeFromAssets("svga_matching.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                if (findViewById<SVGAImageView>(R.id.iv_svga_matching) != null) {
                    findViewById<SVGAImageView>(R.id.iv_svga_matching).setVideoItem(videoItem)
                    findViewById<SVGAImageView>(R.id.iv_svga_matching).stepToFrame(0, true)
                }
            }

            // A decode error is ignored and leaves the animation view empty.
            override fun onError() {
            }
        })

        // Shows the current user's avatar, cropped to a circle, in the middle of the searching
        // animation.
        Glide.with(getContext()).load(SpConfigUtils.getAvatar()).circleCrop().into(findViewById<AppCompatImageView>(R.id.iv_svga_head))
        findViewById<TitleBar>(R.id.title_bar).setTitle("匹配中")
    }

    override fun initData() {

        val bundle = intent.extras

        if (bundle != null) {
            // Calling toString on a missing extra gives the text "null", not Kotlin null, so an
            // absent key replaces the default with that text.
            matchingType = bundle.getString("type").toString()
            gender = bundle.getString("gender").toString()
        }

        // Sound plays only when the sound setting is true; a null setting counts as off.
        if (SpConfigUtils.getPlaneSound() == true) {
            playMusic(1)
        }


        mList = ArrayList<String>()
        mList!!.add("终于在[速配星球]捕获到可爱的你啦，一起聊聊天吧~");
        mList!!.add("皮皮语音！是什么缘分让我们在茫茫[速配星球]相遇呢？是爱吗？");
        mList!!.add("[速配星球]邂逅太难，好不容易匹配到，不要不理我哦~");
        mList!!.add("既然在[速配星球]相遇了，那就努力不要让彼此成为对方的过客！");
        mList!!.add("我们的匹配度打败了全世界95%的人，不聊几句太可惜了叭~");
        mList!!.add("我们在[速配星球]匹配成功啦，互相推荐一首喜欢的歌吧~");
        mList!!.add("我们在[速配星球]匹配成功啦，听说主动聊天的人更加可爱吆~");

        // The first match request is delayed 5 seconds, so the searching animation and sound run
        // before any result arrives.
        getHandler().postDelayed({
            matchPerson()
        }, 5 * 1000)


    }

    /**
     * Posts the match request with the current type and gender; the result either drives the
     * success sequence or opens the retry dialog.
     */
    fun matchPerson() {

        EasyHttp.post(this).api(
            IndexRequest.StarMatchMemberApi()
                .setType(matchingType)
                .setGender(gender)
        )
            .request(object : HttpCallbackProxy<HttpData<MatchingPersonBean>>(this) {
                override fun onHttpSuccess(result: HttpData<MatchingPersonBean>) {

                    // A successful response with null data is handled like a failure.
                    if (result.data != null) {

                        findViewById<TitleBar>(R.id.title_bar).setTitle("匹配成功")

                        // The greeting goes out by IM to the matched id before any UI change, so
                        // it is sent even if the user leaves during the next 5 seconds.
                        sendImMsg(
                            mList!![Random().nextInt(mList!!.size)],
                            result.data!!.id.toString() + ""
                        )

                        runOnUiThread {
                            // The searching sound is stopped first because playMusic does nothing
                            // while a player exists; this lets the success sound start below.
                            stopPlay()

                            findViewById<SVGAImageView>(R.id.iv_svga_matching).visibility =
                                View.GONE
                            findViewById<AppCompatImageView>(R.id.iv_svga_head).visibility =
                                View.GONE
                            findViewById<TextView>(R.id.matching_load_tv).visibility =
                                View.GONE
                            findViewById<RelativeLayout>(R.id.match_score_rl).visibility =
                                View.VISIBLE
                            // nextInt(20) yields 0 to 19, so the score ranges from 80 to 99; for
                            // example, 7 gives 87.
                            val number: Int = Random().nextInt(20) + 80
                            findViewById<TextView>(R.id.match_score).text = "" + number

                            if (SpConfigUtils.getPlaneSound() == true) {
                                playMusic(2)
                            }

                            // Scores fall into four bands of five: 80–84, 85–89, 90–94, and 95–99
                            // in the last branch. The score 87 from above gets the second label.
                            if (number >= 80 && number < 85) {
                                findViewById<TextView>(R.id.score_type).text = "青梅竹马"
                            } else if (number >= 85 && number < 90) {
                                findViewById<TextView>(R.id.score_type).text = "连枝比翼"
                            } else if (number >= 90 && number < 95) {
                                findViewById<TextView>(R.id.score_type).text = "碧海青天"
                            } else {
                                findViewById<TextView>(R.id.score_type).text = "天作之合"
                            }

                            // Fades the success image in from 10% to full opacity over 1.5
                            // seconds.
                            val alphaAnimation = AlphaAnimation(0.1f, 1.0f)
                            alphaAnimation.duration = 1500
                            findViewById<ImageView>(R.id.matching_success_iv).setImageResource(R.mipmap.star_win)
                            findViewById<ImageView>(R.id.matching_success_iv).animation = alphaAnimation

                            // Both avatars are built at 160 by 160 pixels and aligned to the left
                            // edge, so their horizontal place comes only from their translate
                            // animations.
                            val head1 = ImageView(this@MatchingActivity)
                            val lp = RelativeLayout.LayoutParams(160, 160)
                            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                            head1.layoutParams = lp
                            ImageLoadHelper.glideShowCircleImageWithUrl(
                                this@MatchingActivity, SpConfigUtils.getAvatar(), head1
                            )

                            val head2 = ImageView(this@MatchingActivity)
                            val lp2 = RelativeLayout.LayoutParams(160, 160)
                            lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                            head2.layoutParams = lp2
                            ImageLoadHelper.glideShowCircleImageWithUrl(
                                this@MatchingActivity, result.data!!.avatar, head2
                            )
                            // Slides the user's avatar from x = 0 to half the screen width minus
                            // 150, with y fixed at 130. On a 1080-pixel-wide screen it ends at x =
                            // 390.
                            val animation = TranslateAnimation(
                                0f,
                                (ScreenUtils.getScreenWidth() / 2 - 150).toFloat(),
                                130f,
                                130f
                            )
                            animation.duration = 1500
                            animation.repeatCount = 0
                            // fillAfter keeps each avatar at its end position after the animation
                            // finishes instead of jumping back.
                            animation.fillAfter = true
                            // This animation is only attached here; it begins when the view is
                            // drawn after being added to rl_content below.
                            head1.animation = animation

                            // Slides the matched avatar in from the right edge to the screen
                            // center; at a width of 1080 it moves from 1080 to 540.
                            val animation2 = TranslateAnimation(
                                ScreenUtils.getScreenWidth().toFloat(),
                                (ScreenUtils.getScreenWidth() / 2).toFloat(),
                                130f,
                                130f
                            )
                            animation2.duration = 1500
                            animation2.repeatCount = 0
                            animation2.fillAfter = true
                            head2.startAnimation(animation2)

                            findViewById<RelativeLayout>(R.id.rl_content).addView(head1)
                            findViewById<RelativeLayout>(R.id.rl_content).addView(head2)

                            // After the avatars have been shown for 5 seconds, the flow moves on
                            // by match type.
                            getHandler().postDelayed({

                                if (matchingType == "word") {
                                    // In youth mode a text match only shows a toast and returns,
                                    // so the activity stays open.
                                    if (SpConfigUtils.getYouthModel()) {
                                        toast("青少年模式下无法私聊")
                                        return@postDelayed
                                    }
                                    val intent =
                                        Intent(getActivity(), ChatImActivity::class.java)
                                    // The partner id and nickname are passed under the keys that
                                    // ChatImActivity reads, and then this screen closes.
                                    intent.putExtra("chat_user_id", "" + result.data!!.id)
                                    intent.putExtra("chat_user_name", result.data!!.nickname)
                                    startActivity(intent)
                                    finish()
                                } else if (matchingType == "voice") {

                                    val chatImId: String = result.data!!.id.toString() + ""
                                    // The avatar and nickname are asserted non-null here, so a
                                    // match without them throws before charge is called.
                                    val otherUserIcon = result.data!!.avatar!!
                                    val nickName = result.data!!.nickname!!
                                    charge("voice", chatImId, otherUserIcon, nickName)

                                } else {

                                    val chatImId: String = result.data!!.id.toString() + ""
                                    val otherUserIcon = result.data!!.avatar!!
                                    val nickName = result.data!!.nickname!!
                                    charge("video", chatImId, otherUserIcon, nickName)
                                }

                            }, 5 * 1000)

                        }
                    } else {
                        // Empty result: sound stops and the same retry dialog as the failure path
                        // below is shown.
                        toast("匹配失败")
                        stopPlay()
                        runOnUiThread {

                            matchDialog = MatchingTipsDialog(this@MatchingActivity, R.style.home_vip_dialog)
                            matchDialog!!.show()
                            matchDialog!!.setOnMatchingTipsListener(object :
                                    MatchingTipsDialog.OnMatchingTipsListener {
                                // Retry restarts the searching sound (if enabled) and repeats the
                                // 5-second delay before requesting again.
                                override fun next() {
                                    matchDialog!!.dismiss()

                                    if (SpConfigUtils.getPlaneSound() == true) {
                                        playMusic(1)
                                    }

                                    getHandler().postDelayed({
                                        matchPerson()
                                    }, 5 * 1000)
                                }

                                // Leaving closes the dialog and then this activity.
                                override fun leave() {
                                    matchDialog!!.dismiss()
                                    finish()
                                }

                            })
                        }
                    }
                }

                // A network or server failure shows a toast, stops the sound and offers the same
                // retry or leave choice.
                override fun onHttpFail(throwable: Throwable?) {
                    toast("匹配失败")
                    stopPlay()
                    runOnUiThread {

                        matchDialog = MatchingTipsDialog(this@MatchingActivity, R.style.home_vip_dialog)
                        matchDialog!!.show()
                        matchDialog!!.setOnMatchingTipsListener(object :
                                MatchingTipsDialog.OnMatchingTipsListener {
                            override fun next() {
                                matchDialog!!.dismiss()

                                if (SpConfigUtils.getPlaneSound() == true) {
                                    playMusic(1)
                                }

                                getHandler().postDelayed({
                                    matchPerson()
                                }, 5 * 1000)
                            }

                            override fun leave() {
                                matchDialog!!.dismiss()
                                finish()
                            }

                        })
                    }
                }
            })

    }

    /**
     * Stops any sound whenever the screen is paused, including when the chat or call screen opens
     * over it.
     */
    override fun onPause() {
        super.onPause()
        stopPlay()
    }


    /**
     * Posts a call-charge request for the "launch" stage with voice id and total time "0" before
     * any call starts. A non-null result opens the voice or video call screen and finishes this
     * activity; a failure either starts the top-up path or closes the screen.
     */
    fun charge(type: String, chatImId: String, otherUserIcon: String, nickName: String) {
        EasyHttp.post(this).api(
            MeResquest.CallChargeApi()
                .setFromUserId(SpConfigUtils.getUserId())
                .setToUserId(chatImId)
                .setType(type)
                .setRocessNode("launch")
                .setVoiceId("0")
                .setTotalTime("0")

        )
            .request(object : OnHttpListener<HttpData<ChargeInfoBean>> {

                override fun onHttpSuccess(result: HttpData<ChargeInfoBean>?) {

                    if (result != null) {

                        // Only the text "voice" opens a voice call; any other type takes the video
                        // branch.
                        if (type == "voice") {
                            // The caller is built from stored user settings and the callee from
                            // the match data, and the callee is passed in a one-item list.
                            val userBean: ChatVoiceActivity.UserInfo =
                                ChatVoiceActivity.UserInfo()
                            userBean.userId = SpConfigUtils.getUserId()
                            userBean.userAvatar = SpConfigUtils.getAvatar()
                            userBean.userName = SpConfigUtils.getNickName()
                            val list: ArrayList<ChatVoiceActivity.UserInfo> = ArrayList()
                            val someBean: ChatVoiceActivity.UserInfo =
                                ChatVoiceActivity.UserInfo()
                            someBean.userId = chatImId
                            someBean.userAvatar = otherUserIcon
                            someBean.userName = nickName
                            list.add(someBean)

                            ToastUtils.showShort("语音呼叫:" + someBean.userName)

                            ChatVoiceActivity.startCallSomeone(
                                this@MatchingActivity,
                                userBean, list
                            )

                            finish()
                        } else {
                            val userBean: ChatVideoActivity.UserInfo =
                                ChatVideoActivity.UserInfo()
                            userBean.userId = SpConfigUtils.getUserId()

                            // Only the video caller gets userType 1; the video call also receives
                            // the callee on its own as well as in the list.
                            userBean.userType = 1
                            userBean.userName = SpConfigUtils.getNickName()
                            userBean.userAvatar = SpConfigUtils.getAvatar()

                            val someBean: ChatVideoActivity.UserInfo =
                                ChatVideoActivity.UserInfo()

                            someBean.userId = chatImId
                            someBean.userName = nickName
                            someBean.userAvatar = otherUserIcon

                            val list: ArrayList<ChatVideoActivity.UserInfo> = ArrayList()
                            list.add(someBean)
                            ChatVideoActivity.startCallSomeone(
                                this@MatchingActivity, userBean, someBean, list
                            )
                            finish()
                        }
                    }
                }

                override fun onHttpFail(e: Throwable?) {

                    // A failure message containing the recharge keyword shows a low-balance toast
                    // and calls getRechargeNumList, leaving this screen open; any other failure
                    // shows its message and closes it.
                    if (e?.message?.contains("充值") == true) {
                        this to e?.message

                        runOnUiThread {
                            toast("余额不足，请充值")

                            getRechargeNumList()

                        }
                    } else {
                        toast(e?.message)
                        finish()
                    }


                }
            })
    }


    /**
     * Sends msg as a text message to the user chatImId, with offline push data so the receiver can
     * be notified when offline.
     */
    fun sendImMsg(msg: String, chatImId: String) {

        val info: MessageInfo = MessageInfoUtil.buildTextMessage(msg)
        Log.e("IM发送：", Gson().toJson(info))

        val message: V2TIMMessage = info.timMessage!!
        val offlineMsg = V2TIMOfflinePushInfo()
        // The push notification shows the sender's nickname as its title and the greeting text as
        // its body.
        offlineMsg.title = SpConfigUtils.getNickName()
        offlineMsg.desc = msg
        offlineMsg.setAndroidOPPOChannelID("pipi")
        // Arguments after the message are receiver id, no group id, priority 0, not limited to
        // online users, the push info and the callback.
        V2TIMManager.getMessageManager()
            .sendMessage(
                message,
                chatImId,
                null,
                0,
                false,
                offlineMsg,
                object : V2TIMSendCallback<V2TIMMessage?> {
                    override fun onProgress(i: Int) {
                        Log.e("IM发送：", "" + i)
                    }

                    override fun onError(i: Int, s: String) {
                        Log.e("IM发送：", "失败：" + i + "--" + s)
                        // Only error code 20007 shows a toast to the user; all other errors are
                        // only logged.
                        if (i == 20007) {
                            toast("已拉黑，不能发送消息")
                        }
                    }

                    // Nothing is done on success; the match flow does not wait for this send.
                    override fun onSuccess(message: V2TIMMessage?) {
                    }
                })
    }


}
