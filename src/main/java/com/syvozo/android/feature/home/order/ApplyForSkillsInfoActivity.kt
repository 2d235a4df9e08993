/*
 * Shows one skill's details, fetched by id, and lets the user apply for it with an image, a
 * recorded voice clip, a text introduction and a price picked from a list. initView reads the id
 * and requests the details, and initData sets up the recorder listener and the play and stop icons
 * that the playback methods use later. The fields carry state between steps: uploads fill the
 * image and voice URL pairs, recording sets soundTime, and the price dialog sets mPrice. onClick
 * checks these fields and then spplySkill sends them. A lazily created MediaPlayer plays the clip;
 * it is paused in onPause and released in onDestroy.
 */
package com.syvozo.android.feature.home.order

import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.dynamic.entity.ImageUrlEntity
import com.syvozo.android.feature.home.order.entity.SysSkillinfoEntity
import com.syvozo.android.helper.AudioPlayer
import com.syvozo.android.helper.TimeUtils
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.CommonRequest
import com.syvozo.android.http.request.OrderRequest
import com.syvozo.android.other.OtherUtil
import com.syvozo.android.ui.activity.ImagePreviewActivity
import com.syvozo.android.ui.activity.ImageSelectActivity
import com.syvozo.android.ui.dialog.MenuDialog
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_apply_for_skills_info.*

import okhttp3.Call

class ApplyForSkillsInfoActivity : MyActivity() {

    /**
     * Skill id from the launching bundle. It stays 0 when no extras were passed, and then no
     * details are requested.
     */
    private var id = 0
    private lateinit var audioPlayer: AudioPlayer
    /**
     * True while the AudioPlayer is recording. The record buttons toggle it and the 30-second
     * limit clears it. While it is true, submission is refused.
     */
    private var isTranscribe = false
    /**
     * Set only by a successful details response, so the image-preview click checks isInitialized
     * before reading it.
     */
    lateinit var mSysSkillinfoEntity: SysSkillinfoEntity
    /**
     * Voice length in whole seconds. It comes from recorder ticks, from the saved voice_second, or
     * from the uploaded file's duration, and it is sent with the application.
     */
    var soundTime = 0
    /**
     * Empty means no image has been uploaded yet. Submission is refused while it is empty.
     */
    var mImgUrl = ""//上传的图片地址
    var mLookImgUrl = ""//上传的图片预览地址
    var mVoiceUrl = ""//技能语音
    var mPlayVoiceUrl = ""//技能语音播放地址
    var mPrice = ""//技能价格
    /**
     * Price choices in steps of 10 from the minimum to the maximum price. The list stays empty
     * until the details load, so the price dialog would show no items before then.
     */
    val mPrices: MutableList<String> = arrayListOf()

    companion object {
        fun start(id: Int) {
            val bundle = Bundle()
            // Stored under the key "id", which initView reads back.
            bundle.putInt("id", id)
            ActivityUtils.startActivity(bundle, ApplyForSkillsInfoActivity::class.java)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_for_skills_info
    }

    override fun initView() {
        val bundle = intent.extras
        if (bundle != null) {
            id = bundle.getInt("id")
            // Details are requested only when extras exist.
            getSysSkillinfo()
        }
        setOnClickListener(
            R.id.ll_skills_info_img,
            R.id.iv_skills_info_img,
            R.id.iv_skills_info_img_uplod,
            R.id.iv_skills_info_start,
            R.id.tv_skills_info_start,
            R.id.tv_skills_info_play,
            R.id.btn_skills_info_confirm,
            R.id.ll_skills_info_price
        )
    }

    override fun initData() {
        audioPlayer = AudioPlayer();
        audioPlayer.setOnAudioStatusUpdateListener(object :
            AudioPlayer.OnAudioStatusUpdateListener {
            /**
             * 录音中...
             *
             * @param db   当前声音分贝
             * @param time 录音时长
             */
            override fun onUpdate(db: Double, time: Long) {
                tv_skills_info_time.text = TimeUtils.long2String(time)
                // Integer division truncates, so a tick at 29999 ms gives 29 and the cut-off below
                // fires on the first tick at 30000 ms or more.
                soundTime = (time / 1000).toInt()
                // At 30 seconds recording is stopped and the flag cleared, so the next tap on the
                // record controls starts a new recording.
                if (soundTime >= 30) {
                    isTranscribe = false
                    audioPlayer.stopRecord()
                    tv_skills_info_start.text = "点击录制6-30s"
                }
            }

            /**
             * 停止录音
             *
             * @param filePath 文件路径
             */
            override fun onStop(filePath: String?) {
                tv_skills_info_time.text = TimeUtils.long2String(0)
                // Clips under 3 seconds are discarded and both voice URLs cleared, so submission
                // is refused until a longer clip is uploaded.
                if (soundTime < 3) {
                    toast("说话时间太短")
                    mVoiceUrl = ""
                    mPlayVoiceUrl = ""
                } else {
                    if (filePath != null) {
                        // The voice URLs change only when this upload succeeds.
                        setVoice(filePath)
                    }
                }
            }
        })
        // setCompoundDrawables draws with each drawable's existing bounds, so the bounds are set
        // here once to the intrinsic minimum size.
        drawablestop = ContextCompat.getDrawable(this, R.mipmap.extend_playstop)!!
        drawablestop.setBounds(0, 0, drawablestop.minimumWidth, drawablestop.minimumHeight)
        drawableplay = ContextCompat.getDrawable(this, R.mipmap.extend_start)!!
        drawableplay.setBounds(0, 0, drawableplay.minimumWidth, drawableplay.minimumHeight)
    }


    /**
     * 单击事件
     */
    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            //上传技能图片
            R.id.ll_skills_info_img -> {
                // Only the first selected image is uploaded.
                ImageSelectActivity.start(this) { data ->
                    uploadImage(data[0])
                }
            }
            //查看图片
            R.id.iv_skills_info_img -> {
                if (::mSysSkillinfoEntity.isInitialized) {
                    ImagePreviewActivity.start(this, mSysSkillinfoEntity.skill_img)
                }
            }
            //查看图片
            R.id.iv_skills_info_img_uplod -> {
                // With no uploaded image, the tap opens the picker. After an upload, it previews
                // the uploaded image's full URL.
                if (mLookImgUrl.isEmpty()) {
                    ImageSelectActivity.start(this) { data ->
                        uploadImage(data[0])
                    }
                } else {
                    ImagePreviewActivity.start(this, mLookImgUrl)
                }
            }
            //录制声音
            R.id.iv_skills_info_start,R.id.tv_skills_info_start -> {
                // The icon and the text share one toggle. A second tap stops recording. A first
                // tap shows the timer and record icon, hides the play button and starts recording.
                if (isTranscribe) {
                    isTranscribe = false
                    tv_skills_info_start.text = "点击录制6-30s"
                    audioPlayer.stopRecord()
                } else {
                    tv_skills_info_time.visibility = View.VISIBLE
                    iv_skills_info_start.visibility = View.VISIBLE
                    tv_skills_info_play.visibility = View.GONE
                    tv_skills_info_start.text = "点击可结束录制"
                    isTranscribe = true
                    audioPlayer.startRecord()
                }
            }
            //播放音频
            R.id.tv_skills_info_play -> {
                // isPlay picks play or stop. Playback uses the full URL, not the submitted path.
                if (!isPlay) {
                    playAudio(mPlayVoiceUrl)
                } else {
                    stopPlay()
                }
            }
            //申请技能
            R.id.btn_skills_info_confirm -> {
                // Checks run in order, and the first failing one shows a toast and returns. Price
                // is not checked, because after the details load it already holds min_price or the
                // saved price.
                if (isTranscribe) {
                    toast("正在录制声音，无法提交")
                    return
                }
                if (mImgUrl.isEmpty()) {
                    toast("请上传技能图片")
                    return
                }
                if (mVoiceUrl.isEmpty()) {
                    toast("请录制语音介绍")
                    return
                }
                if (et_skills_info_word.text.isEmpty()) {
                    toast("请输入文字介绍")
                    return
                }
                spplySkill()
            }
            //技能价格
            R.id.ll_skills_info_price -> {
                MenuDialog.Builder(this)
                    .setList(mPrices)
                    .setListener { _, position, _ ->
                        mPrice = mPrices[position]
                        tv_skills_info_price.text = mPrice
                    }
                    .show()
            }
        }

    }

    /**
     * 获取技能详细介绍
     */
    private fun getSysSkillinfo() {
        EasyHttp.post(this)
            .api(OrderRequest.SysSkillinfoApi().setSkillId(id.toString()))
            .request(object : HttpCallbackProxy<HttpData<SysSkillinfoEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<SysSkillinfoEntity>) {
                    mSysSkillinfoEntity = data.data
                    mPrices.clear()
                    mPrice = data.data.min_price
                    // Example: min 20 and max 55 give count (55-20)/10 = 3, so the loop adds 20,
                    // 30, 40 and 50.
                    val count = (data.data.max_price.toInt() - data.data.min_price.toInt()) / 10
                    for (i in 0..count) {
                        mPrices.add((data.data.min_price.toInt() + i * 10).toString())
                    }
                    Glide.with(context).load(data.data.skill_ico).into(iv_skills_info_ic)
                    Glide.with(context).load(data.data.skill_img).centerCrop()
                        .into(iv_skills_info_img)
                    tv_skills_info_explain.text = data.data.skill_explain
                    tv_skills_info_price_unit.text = "贝壳/" + data.data.price_unit
                    setTitle(data.data.skill_name)
                    // When is_already() returns 1, the saved voice, image, text and price are put
                    // back into the form. Otherwise only the recording controls are shown.
                    if (data.data.is_already() == 1) {
                        if (data.data.voice.isEmpty()) {
                            tv_skills_info_time.visibility = View.VISIBLE
                            iv_skills_info_start.visibility = View.VISIBLE
                            tv_skills_info_play.visibility = View.GONE
                            tv_skills_info_start.text = "点击录制6-30s"
                        } else {
                            // Both voice fields take the same saved value, so playback and
                            // submission use one URL.
                            mVoiceUrl = data.data.voice
                            mPlayVoiceUrl = data.data.voice
                            tv_skills_info_time.visibility = View.GONE
                            iv_skills_info_start.visibility = View.GONE
                            tv_skills_info_play.visibility = View.VISIBLE
                            tv_skills_info_start.text = "点击可重新录制"
                            soundTime = data.data.voice_second
                        }
                        // The saved image is put back only when its path is non-empty. Otherwise
                        // the upload slot stays empty.
                        if (data.data.img.isNotEmpty()) {
                            mImgUrl = data.data.img
                            mLookImgUrl = data.data.img_url
                            Glide.with(context).load(data.data.img_url).centerInside()
                                .into(iv_skills_info_img_uplod)
                        }
                        et_skills_info_word.setText(data.data.word)
                        mPrice = data.data.price
                    } else {
                        tv_skills_info_time.visibility = View.VISIBLE
                        iv_skills_info_start.visibility = View.VISIBLE
                        tv_skills_info_play.visibility = View.GONE
                        tv_skills_info_start.text = "点击录制6-30s"
                    }
                   // Shows min_price unless the saved price replaced it above.
                   tv_skills_info_price.text = mPrice
                }
            })
    }

    /**
     * 申请技能
     */
    private fun spplySkill() {
        // The text is passed through OtherUtil.removeSpace before sending. On success, the server
        // message is shown and the screen closes.
        EasyHttp.post(this)
            .api(
                OrderRequest.SkillApplyApi()
                    .setSkillId(id.toString())
                    .setSkillImg(mImgUrl)
                    .setSkillVoice(mVoiceUrl)
                    .setWord(OtherUtil.removeSpace(et_skills_info_word.text.toString()))
                    .setPrice(mPrice)
                    .setVoiceSecond(soundTime.toString())
            )
            .request(object : HttpCallbackProxy<HttpData<SysSkillinfoEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<SysSkillinfoEntity>) {
                    toast(data.msg)
                    finish()
                }
            })
    }

    /**
     * 图片上传
     */
    private fun uploadImage(data: String) {
        // The loading dialog opened here is hidden in onHttpEnd once the request ends.
        showDialog()
        val file = File(data)
        val config = EasyConfig.getInstance()
        val builder = config.client.newBuilder()
        builder.readTimeout(30000, TimeUnit.MILLISECONDS)
        builder.writeTimeout(30000, TimeUnit.MILLISECONDS)
        builder.connectTimeout(30000, TimeUnit.MILLISECONDS)
        // Uploaded with event "skill". The returned url is the value submitted later, and fullurl
        // is used for preview.
        EasyHttp.post(this)
            .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("skill"))
            .request(object : HttpCallbackProxy<HttpData<ImageUrlEntity>>(this) {

                override fun onHttpSuccess(data1: HttpData<ImageUrlEntity>) {
                    mImgUrl = data1.data.url
                    mLookImgUrl = data1.data.fullurl
                    // Shows the local file path that was picked, not the returned URL.
                    Glide.with(context).load(data).centerInside()
                        .into(iv_skills_info_img_uplod)
                }

                override fun onHttpEnd(call: Call) {
                    super.onHttpEnd(call)
                    hideDialog()
                }
            })
    }

    /**
     * 上传语音
     */
    private fun setVoice(data: String) {
        // Same upload pattern with event "voice". On success the UI switches from recording mode
        // to play mode.
        showDialog()
        val file = File(data)
        val config = EasyConfig.getInstance()
        val builder = config.client.newBuilder()
        builder.readTimeout(30000, TimeUnit.MILLISECONDS)
        builder.writeTimeout(30000, TimeUnit.MILLISECONDS)
        builder.connectTimeout(30000, TimeUnit.MILLISECONDS)
        EasyHttp.post(this)
            .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("voice"))
            .request(object : HttpCallbackProxy<HttpData<ImageUrlEntity>>(this) {
                override fun onHttpSuccess(data1: HttpData<ImageUrlEntity>) {
                    mVoiceUrl = data1.data.url
                    mPlayVoiceUrl = data1.data.fullurl
                    tv_skills_info_time.visibility = View.GONE
                    iv_skills_info_start.visibility = View.GONE
                    tv_skills_info_play.visibility = View.VISIBLE
                    tv_skills_info_start.text = "点击可重新录制"
                    // Replaces the recorded seconds with the uploaded file's real duration in
                    // whole seconds. The remote URL is prepared asynchronously, and the player is
                    // released once the duration is read or loading fails.
                    val mp = MediaPlayer()
                    try {
                        mp.setDataSource(mPlayVoiceUrl)
                        mp.setOnPreparedListener { p ->
                            soundTime = p.duration / 1000
                            p.release()
                        }
                        mp.setOnErrorListener { p, _, _ ->
                            p.release()
                            true
                        }
                        mp.prepareAsync() // 等待媒体文件加载完成
                    } catch (e: IOException) {
                        mp.release()
                    }
                }

                override fun onHttpEnd(call: Call) {
                    super.onHttpEnd(call)
                    hideDialog()
                }
            })
    }

    /**
     * Created by playAudio on first use and set back to null by stopPlay, so the next play builds
     * a fresh player.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Decides whether the play button starts or stops playback. Completion, errors and onPause set
     * it back to false.
     */
    private var isPlay = false
    private lateinit var drawablestop: Drawable
    private lateinit var drawableplay: Drawable

    // 停止播放音频的方法
    private fun stopPlay() {
        // Does nothing when no player exists. The player is released and the field nulled, so it
        // cannot be reused after release.
        mediaPlayer?.apply {
            stop()
            release()
            mediaPlayer = null
            isPlay = false
            tv_skills_info_play.setCompoundDrawables(drawableplay, null, null, null)
        }
    }

    // 播放音频的方法
    private fun playAudio(musicPath: String) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            with(mediaPlayer!!) {
                // reset returns a reused player to the idle state, so a new data source can be set
                // on every play.
                reset()
                setDataSource(this@ApplyForSkillsInfoActivity, Uri.parse(musicPath))
                // prepare loads the source synchronously before start is called.
                prepare()
                start()
                isPlay = true
            }
            tv_skills_info_play.setCompoundDrawables(drawablestop, null, null, null)
            // On completion, the icon and flag return to the stopped state. The player is kept for
            // the next play.
            mediaPlayer?.setOnCompletionListener {
                tv_skills_info_play.setCompoundDrawables(drawableplay, null, null, null)
                isPlay = false
            }
            mediaPlayer?.setOnErrorListener { _, _, _ ->
                toast("播放出错")
                tv_skills_info_play.setCompoundDrawables(drawableplay, null, null, null)
                isPlay = false
                // Returning false means the error is not handled here, so MediaPlayer also calls
                // the completion listener.
                return@setOnErrorListener false
            }
        } catch (e: IOException) {
            // An IOException from setting the source or preparing resets the button to its stopped
            // state.
            e.printStackTrace()
            toast("播放出错")
            tv_skills_info_play.setCompoundDrawables(drawableplay, null, null, null)
            isPlay = false
        }
    }

    override fun onPause() {
        super.onPause()
        mediaPlayer?.apply {
            // Pauses without releasing. Because isPlay becomes false, the next tap calls
            // playAudio, which resets and starts from the beginning.
            pause()
            isPlay = false
            tv_skills_info_play.setCompoundDrawables(drawableplay, null, null, null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer?.apply {
            // The player is stopped and released when the screen is destroyed.
            stop()
            release()
        }
    }
}
