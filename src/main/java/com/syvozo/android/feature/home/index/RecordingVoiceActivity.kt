/*
 * Records a voice clip while the user holds a button, lets them replay it or discard it, then
 * uploads it and saves it as their voice. While the finger is down, the touch listener asks for
 * audio permission and starts AudioPlayer recording; lifting the finger stops it. The AudioPlayer
 * listener updates the timer and progress and stops recording at 30 seconds. When recording stops,
 * clips under 3 seconds are rejected, and longer ones autoplay in a MediaPlayer and reveal the end
 * panel. The send button uploads the file, then setMyVoice stores the returned url with mateId and
 * soundTime. Separately, initData loads the voice categories into tabbed fragments.
 */
package com.syvozo.android.feature.home.index

import android.media.MediaPlayer
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.dynamic.entity.ImageUrlEntity
import com.syvozo.android.feature.home.index.entity.VoiceTypeEntity
import com.syvozo.android.helper.AudioPlayer
import com.syvozo.android.helper.TimeUtils
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.CommonRequest
import com.syvozo.android.http.request.IndexRequest
import com.syvozo.android.helper.FileUtil
import com.syvozo.android.permission.PermissionManager
import com.syvozo.android.widget.RecordProgressView
import com.syvozo.base.BaseFragmentAdapter
import com.google.android.material.tabs.TabLayout
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import okhttp3.Call
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

class RecordingVoiceActivity : MyActivity() {
    private var voicePath:String="" //录音地址
    /**
     * Whole seconds: during recording it is truncated from milliseconds (2999 ms gives 2), then
     * replaced by the player's decoded duration once a clip is accepted. It is sent as the voice
     * length in setMyVoice.
     */
    private  var soundTime:Int=0 //录音时间
    /**
     * A new player is built in onStop for each accepted clip, after the previous one is released;
     * it is also released by the repeat button and in onDestroy.
     */
    lateinit var  player:MediaPlayer //录音播放
    /**
     * Guards the asynchronous permission callback, so recording only starts if the finger is still
     * down when the permission result arrives.
     */
    private var isTouching=false
    //adapter
    lateinit var mRecordingVoiceAdapter: BaseFragmentAdapter<MyFragment<*>>
    lateinit var audioPlayer:AudioPlayer
    /**
     * Passed unchanged to SaveMyVoiceApi in setMyVoice.
     */
    var mateId=""
    override fun getLayoutId(): Int {
        return R.layout.activity_recording_voice
    }

    override fun initView() {
        mRecordingVoiceAdapter= BaseFragmentAdapter(this);
        // The end panel (replay, play/pause, send) stays hidden until a clip of at least 3 seconds
        // is accepted in onStop.
        findViewById<FrameLayout>(R.id.fl_record_end).visibility=View.GONE
        setOnClickListener(R.id.iv_record_repeat,R.id.tv_record_repeat,R.id.iv_record_record,R.id.tv_record_record,R.id.iv_record_send,R.id.tv_record_send)
        audioPlayer= AudioPlayer()
        audioPlayer!!.setOnAudioStatusUpdateListener(object : AudioPlayer.OnAudioStatusUpdateListener{
            override fun onUpdate(db: Double, time: Long) {
                //更新语音时间
                findViewById<AppCompatTextView>(R.id.tv_recording_voice_time).text=TimeUtils.long2String(time)
                soundTime=(time/1000).toInt()
                // At 30 whole seconds the recorder is stopped and the hint reset, the same as when
                // the finger is lifted.
                if (soundTime>=30){
                    audioPlayer!!.stopRecord()
                    findViewById<AppCompatTextView>(R.id.tv_recording_voice_hint).text = "长按录制"
                }
                //更新语音进度
                findViewById<RecordProgressView>(R.id.iv_recording_voice_progress).setProgress((time*3.33/1000).toInt())
            }
            override fun onStop(filePath: String?) {
                // Short clips only get a toast and a zeroed progress bar; voicePath is not set and
                // the end panel stays hidden, so nothing can be sent.
                if (soundTime<3){
                    toast("说话时间太短")
                    findViewById<RecordProgressView>(R.id.iv_recording_voice_progress).setProgress(0)
                }else{
                    if (filePath!=null){
                        voicePath=filePath
                        // Releases the player from an earlier take before replacing it, so its
                        // native resources are freed.
                        if (::player.isInitialized) player.release()
                        player= MediaPlayer()
                        player.setDataSource(filePath)
                        // prepare() is synchronous, so start() and duration are valid right after
                        // it.
                        player.prepare()
                        player.start()
                        // Uses the decoded file length rather than the recorder's timer, e.g.
                        // 12480 ms becomes 12.
                        soundTime=player.duration/1000
                    }
                    findViewById<FrameLayout>(R.id.fl_record_end).visibility=View.VISIBLE
                    // Sets the icon for the playing state, since the clip has just started playing
                    // automatically.
                    findViewById<AppCompatImageView>(R.id.iv_record_record).setImageResource(R.mipmap.record_record)
                }
            }
        })
        // Returning true consumes the whole gesture, so this view keeps getting MOVE and UP events
        // after DOWN.
        findViewById<AppCompatImageView>(R.id.iv_recording_voice_start).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    //改变状态
                    findViewById<AppCompatTextView>(R.id.tv_recording_voice_hint).text = "松开保存"
                    isTouching=true
                    PermissionManager.requestAudioPermission(object :
                        PermissionManager.PermissionListener {
                        override fun onPermissionGranted(granted: Boolean) {
                            if (granted && isTouching) {
                                audioPlayer!!.startRecord()
                            }
                        }
                    })
                }
                // CANCEL is handled like UP, so if the gesture is taken away the recording still
                // stops and the hint resets.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isTouching=false
                    audioPlayer!!.stopRecord()
                    findViewById<AppCompatTextView>(R.id.tv_recording_voice_hint).text = "长按录制"
                }
            }
            true
        }
    }
    override fun initData() {
        getVoiceType()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::player.isInitialized) player.release()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Discards the take: playback stops, the player is released, and the file is deleted.
            // Progress is reset and a new player is only created by the next accepted recording.
            R.id.iv_record_repeat, R.id.tv_record_repeat -> {
                player.stop()
                player.release()
                findViewById<FrameLayout>(R.id.fl_record_end).visibility=View.GONE
                if (voicePath.isNotEmpty()){
                    FileUtil.deleteFile(voicePath)
                }
                voicePath=""
                findViewById<RecordProgressView>(R.id.iv_recording_voice_progress).setProgress(0)
            }
            R.id.iv_record_record, R.id.tv_record_record -> {
                // Toggles playback; the icon and label always show the action the next tap will
                // perform.
                if (player.isPlaying){
                    player.pause()
                    findViewById<AppCompatImageView>(R.id.iv_record_record).setImageResource(R.mipmap.record_play)
                    findViewById<AppCompatTextView>(R.id.tv_record_record).text="点击播放"
                }else{
                    player.start()
                    findViewById<AppCompatImageView>(R.id.iv_record_record).setImageResource(R.mipmap.record_record)
                    findViewById<AppCompatTextView>(R.id.tv_record_record).text="点击暂停"
                }
            }
            R.id.iv_record_send, R.id.tv_record_send -> {
                // Playback is paused before upload; the upload reads the file from voicePath.
                if (player.isPlaying) player.pause()
                setVoice()
            }
        }
    }
    //发送语音
    private  fun setVoice(){
        val file= File(voicePath)
        // The dialog stays open across both requests. It is hidden if the upload fails, or in
        // setMyVoice's onHttpEnd after a successful upload.
        showDialog()
        //超时
        val builder:OkHttpClient.Builder=EasyConfig.getInstance().getClient().newBuilder()
        builder.readTimeout(30000, TimeUnit.MILLISECONDS)
        builder.writeTimeout(30000, TimeUnit.MILLISECONDS)
        builder.connectTimeout(30000, TimeUnit.MILLISECONDS)
        EasyHttp.post(this)
            .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("voice"))
            .request(object : HttpCallbackProxy<HttpData<ImageUrlEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<ImageUrlEntity>) {
                    // The uploaded file's url feeds the second request, so the voice is only saved
                    // after the upload succeeds.
                    setMyVoice(data.data.url)
                }

                override fun onHttpFail(throwable: Throwable) {
                    super.onHttpFail(throwable)
                    hideDialog()
                }
            })
    }
    //发个人录制语音
    fun setMyVoice(url:String){
        // On success it shows a toast and closes the activity; onHttpEnd hides the dialog whether
        // the save succeeded or failed.
        EasyHttp.post(this)
            .api(IndexRequest.SaveMyVoiceApi().setMyVoice(url).setMateId(mateId).setVoiceSecond(soundTime.toString()))
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(data: HttpData<*>) {
                    toast("录制成功")
                    finish()
                }

                override fun onHttpEnd(call: Call) {
                    super.onHttpEnd(call)
                    hideDialog()
                }
            })
    }
    //获取语音分类
    private fun getVoiceType(){
        EasyHttp.post(this)
            .api(IndexRequest.VoiceTypeApi())
            .request(object : HttpCallbackProxy<HttpData<List<VoiceTypeEntity>>>(this) {
                override fun onHttpSuccess(result: HttpData<List<VoiceTypeEntity>>) {
                    // A null data payload leaves the pager empty with no tabs.
                    if (result.getData()!=null){
                        var list= mutableListOf<VoiceTypeEntity>()
                        list.addAll(result.data)
                        for(item in list){
                            // Each category becomes one RecordingVoiceFragment built from its id,
                            // and its name is used as the page title.
                            mRecordingVoiceAdapter.addFragment(RecordingVoiceFragment.newInstance(item.id),item.name)
                            findViewById<ViewPager>(R.id.vp_recording_voice).setAdapter(mRecordingVoiceAdapter)
                            findViewById<TabLayout>(R.id.tb_recording_voice).getTabAt(0)?.select()
                            // setupWithViewPager creates the tabs from the adapter's page titles.
                            findViewById<TabLayout>(R.id.tb_recording_voice).setupWithViewPager(findViewById<ViewPager>(R.id.vp_recording_voice))
                        }
                    }
                }
            })
    }
}
