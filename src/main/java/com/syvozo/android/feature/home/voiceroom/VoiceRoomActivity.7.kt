package com.syvozo.android.feature.home.voiceroom

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.room.RoomBlackListActivity
import com.syvozo.android.feature.home.room.dialog.RoomMoreDialog
import com.syvozo.android.feature.home.room.entity.RecvRoomCustomMsgEntity
import com.syvozo.android.feature.home.voiceroom.adapter.RoomSeatAdapter
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDelegate
import com.syvozo.android.http.request.RoomRequest
import com.syvozo.base.BaseAdapter
import com.syvozo.base.BaseDialog
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener

class VoiceRoomActivity : MyActivity(), TRTCVoiceRoomDelegate, BaseAdapter.OnItemClickListener {
    /*麦位列表Adapter*/
    private lateinit var mRoomSeatAdapter:RoomSeatAdapter

    /*房间的Id*/
    private var mRoomId:Int =0
    /*用户类型*/
    private var mRoomUserType = 2
    /*房间设置*/
    private var mRoomSettingInfo: VoiceRoomSettingInfo? = null
    // 标识表情是否在播放
    @JvmField
    var isPlay = false
    // 待播放的表情和游戏动画
    private val faceUrl: MutableList<String> = ArrayList<String>()
    private val mGameUrl: MutableList<AnimationEntity> = ArrayList<AnimationEntity>()

    /**
     * Index 0 targets the host views in this activity. Indexes 1 to itemCount map to seat position
     * index - 1. URLs containing shaizi.png or yaoshuzi.png become frame animations, and any other
     * URL is treated as a GIF.
     */
    private fun showEmoji(mRecvRoomCustomMsgEntity: RecvRoomCustomMsgEntity){
        val anim: AnimationEntity
        if(mRecvRoomCustomMsgEntity.index == 0){
            if(mRecvRoomCustomMsgEntity.gif_url.contains("shaizi.png")){
                anim = AnimationEntity(mRecvRoomCustomMsgEntity.status,R.drawable.sifter_anim)
                mGameUrl.add(anim)
                showGameAnimation()
            }else if(mRecvRoomCustomMsgEntity.gif_url.contains("yaoshuzi.png")){
                anim = AnimationEntity(mRecvRoomCustomMsgEntity.status,R.drawable.ym_anim)
                mGameUrl.add(anim)
                showGameAnimation()
            }else{
                faceUrl.add(mRecvRoomCustomMsgEntity.gif_url)
                playFace(faceUrl)
            }
        }else{
            // Seat indexes outside 1..itemCount are dropped silently, so a message for a seat the
            // adapter does not hold is ignored.
            if (mRecvRoomCustomMsgEntity.index < 1 || mRecvRoomCustomMsgEntity.index > mRoomSeatAdapter.itemCount) return
            val item = mRoomSeatAdapter.getItem(mRecvRoomCustomMsgEntity.index -1)
            if(mRecvRoomCustomMsgEntity.gif_url.contains("shaizi.png")){
                anim = AnimationEntity(mRecvRoomCustomMsgEntity.status,R.drawable.sifter_anim)
                item.gameUrl.add(anim)
            }else if(mRecvRoomCustomMsgEntity.gif_url.contains("yaoshuzi.png")){
                anim = AnimationEntity(mRecvRoomCustomMsgEntity.status,R.drawable.ym_anim)
                item.gameUrl.add(anim)
            }else{
                item.faceUrl.add(mRecvRoomCustomMsgEntity.gif_url)
            }
            // The entry is only queued on the item here. setItem pushes it back so the row
            // rebinds.
            mRoomSeatAdapter.setItem(mRecvRoomCustomMsgEntity.index -1,item)
        }
    }
    /**
     * 在房主麦位上播放表情
     */
    fun playFace(mdata: MutableList<String>) {
        if (mdata.size > 0) {
            // isPlay allows one GIF at a time. Later URLs stay queued and are picked up by
            // onAnimationEnd, which removes the head and calls back in.
            if (isPlay) return
            findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_face).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_face).setImageDrawable(null)
            isPlay = true
            // 开始播放动画
            Glide.with(context)
                    .asGif()
                    .load(mdata[0]).addListener(object : RequestListener<GifDrawable?> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable?>, isFirstResource: Boolean): Boolean {
                            findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_face).visibility = View.GONE
                            // On failure the view is hidden and the flag cleared so a later call
                            // can start again.
                            isPlay = false
                            return false
                        }

                        override fun onResourceReady(resource: GifDrawable, model: Any, target: Target<GifDrawable?>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            // With a single loop onAnimationEnd fires once per GIF, which is what
                            // advances the queue.
                            resource.setLoopCount(1) // 设置播放次数
                            resource.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                                override fun onAnimationEnd(drawable: Drawable?) {
                                    super.onAnimationEnd(drawable)
                                    // 播放完成后移除当前表情，继续播放下一个
                                    if (mdata.size > 0) {
                                        mdata.removeAt(0)
                                    }
                                    isPlay = false
                                    playFace(mdata)
                                }
                            })
                            return false
                        }
                    })
                    .into(findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_face))
        } else {

            findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_face).visibility = View.GONE
            isPlay = false
        }
    }
    private fun showGameAnimation(){
        // The view's visibility doubles as the busy flag. GONE means idle, and otherwise the new
        // entry just waits in mGameUrl.
        if(findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_game).visibility == View.GONE){
            if (mGameUrl.size > 0) {
            findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_game).visibility = View.VISIBLE
            // 设置播放的动画
            findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_game).setImageResource(mGameUrl[0].darwable)
            // The cast requires the resource to be an animation-list drawable.
            val drawable = findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_game).drawable as AnimationDrawable
            drawable.start()
            // After 2000 ms spinning stops on the 1-based frame given by index, so an index of 3
            // selects frame 2.
            postDelayed({
                drawable.stop()
                drawable.selectDrawable(mGameUrl[0].index -1)
            },2000)
            // At 4000 ms the head is dropped. The view is set GONE before recursing so the idle
            // check at the top passes.
            postDelayed({
                if(mGameUrl.size > 0){
                    mGameUrl.removeAt(0)
                }
                if (mGameUrl.size > 0) {//还有未播放完成动画
                    findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_game).visibility = View.GONE
                    showGameAnimation()
                }else{
                    findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_game).visibility = View.GONE
                }
            },4000)
            }else{
                findViewById<AppCompatImageView>(R.id.iv_voice_room_anchor_game).visibility = View.GONE
            }
        }
    }
    /**
     * 点击更多
     */
    private fun showRoomMoreDialog() {
        val list: MutableList<VoiceRoomSettingEntity> = ArrayList()
        // Seat 0 carries the heartbeat flag and seat 7 the boss flag, so the adapter needs at
        // least 8 items.
        if(!mRoomSeatAdapter.getItem(0).isCardiac){//心动值开启
            list.add(VoiceRoomSettingEntity(
                R.mipmap.room_setting_heartbeat_ic,
                getString(R.string.room_setting_heartbeat_open),mRoomSeatAdapter.getItem(0).isCardiac))
        }else{
            list.add(VoiceRoomSettingEntity(
                R.mipmap.room_setting_heartbeat_ic,
                getString(R.string.room_setting_heartbeat),mRoomSeatAdapter.getItem(0).isCardiac))
        }
        if(!mRoomSeatAdapter.getItem(7).isBoss){//关闭老板麦
            list.add(VoiceRoomSettingEntity(
                R.mipmap.room_setting_boss_ic,
                getString(R.string.room_setting_boss_open),mRoomSeatAdapter.getItem(7).isBoss))
        }else{
            list.add(VoiceRoomSettingEntity(
                R.mipmap.room_setting_boss_ic,
                getString(R.string.room_setting_boss),mRoomSeatAdapter.getItem(7).isBoss))
        }
        // If settings are not loaded, the comparison is false and the else branch runs with
        // isCheck true.
        if(mRoomSettingInfo?.room_screen_information == 0){//开启锁屏
            list.add(VoiceRoomSettingEntity(
                R.mipmap.room_setting_screen_ic,
                getString(R.string.room_setting_screen_open) ,!(mRoomSettingInfo?.room_screen_information == 0)))
        }else{
            list.add(VoiceRoomSettingEntity(
                R.mipmap.room_setting_screen_ic,
                getString(R.string.room_setting_screen) ,!(mRoomSettingInfo?.room_screen_information == 0)))
        }
        list.add(
            VoiceRoomSettingEntity(
                R.mipmap.room_setting_blacklist_ic,
                getString(R.string.room_setting_blacklist)
            )
        )
        list.add(
            VoiceRoomSettingEntity(
                R.mipmap.room_setting_admin_ic,
                getString(R.string.room_setting_admin)
            )
        )
        // A null setting also satisfies != 0 and is shown as locked.
        if (mRoomSettingInfo?.room_password != 0) {//开启房间密码
            list.add(
                VoiceRoomSettingEntity(
                    R.mipmap.room_setting_lock_ic,
                    getString(R.string.room_setting_lock_on)
                )
            )
        }else {
            list.add(VoiceRoomSettingEntity(
                R.mipmap.room_setting_lock_ic,
                getString(R.string.room_setting_lock)
            ))
        }
        list.add(VoiceRoomSettingEntity(
            R.mipmap.room_setting_clear_heartbeat_ic,"清空心动值"))
        RoomMoreDialog.Builder(this).setList(list).setListener { dialog: BaseDialog, position: Int, item: VoiceRoomSettingEntity? ->
            if (item != null) {
                // Positions follow the insertion order above. Adding or reordering entries means
                // updating these cases. Only entries 0 to 2 set isCheck, so only they use !!.
                when (position) {
                    // isCheck holds the current state, and the negation requests the opposite.
                    0 -> setManageRoomHeartRate(!item.isCheck!!) /*心动值*/
                    1 -> setManageRoomBoss(!item.isCheck!!)   /*老板麦*/
                    2 -> setManageRoomScreen(!item.isCheck!!)   /*锁屏*/
                    3 -> RoomBlackListActivity.start(mRoomId.toString())   //黑名单
                    // Only user type 0 may manage admins.
                    4 -> if(mRoomUserType == 0)showAdminDialog(0)                       //管理员
                    else toast("没有操作权限")

                    5 -> {
                        //房间密码
                        if (mRoomSettingInfo?.room_password != 0) { //解除密码
                            setManageRoomLock( "0")
                        } else { //设置密码
                            showRoomLockDialog()
                        }
                    }
                    6->{
                        clearWheatHeat(-1)
                    }
                }
            }
        }.show()
    }

    /**
     * 设置房间心动值【开启、关闭】
     *
     * @param
     * z    是否开启心动值
     */
    private fun setManageRoomHeartRate(z:Boolean) {
        EasyHttp.post(this)
                .api(RoomRequest.ManageRoomApi()
                        .setRoomId(mRoomId.toString())
                        .setRoomHeartRate(if(z)"1" else "0"))
                .request(object : OnHttpListener<Any> {
                    override fun onSucceed(result: Any?) {
                        // Seat state changes only after the server accepts the request.
                        updataRoomHeartRate(if (z) "1" else "0")
                    }

                    override fun onFail(e: Exception) {
                        toast(e.message)
                    }
                })
    }
    fun updataRoomHeartRate(msg:String?){
        // Anything other than "1", including null, counts as off.
        var flag = msg == "1"
        if(flag){
            findViewById<AppCompatTextView>(R.id.tv_voice_room_anchor_cardiac_value).visibility = View.VISIBLE
            // The display shows 0 until getWheatHeat supplies fresh values.
            findViewById<AppCompatTextView>(R.id.tv_voice_room_anchor_cardiac_value).text = "0"
            getWheatHeat()
        }else{
            findViewById<AppCompatTextView>(R.id.tv_voice_room_anchor_cardiac_value).visibility = View.INVISIBLE
        }
        // Exactly 8 seats are assumed, so every seat's isCardiac follows the room setting.
        for(index in 0 until 8){
            val item = mRoomSeatAdapter.getItem(index)
            item.isCardiac = msg == "1"
            mRoomSeatAdapter.setItem(index,item)
        }
    }
    companion object {
        fun start(mVoiceRoomEnterEntity: VoiceRoomEnterEntity) {
            val bundle = Bundle()
            bundle.putInt("RoomUserType", mVoiceRoomEnterEntity.userType)
            bundle.putInt("RoomId", mVoiceRoomEnterEntity.roomId.toInt())
            ActivityUtils.startActivity(bundle,  VoiceRoomActivity::class.java);
        }
    }
}
