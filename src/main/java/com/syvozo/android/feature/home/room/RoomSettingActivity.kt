/*
 * Shows and edits one room's settings. Each time the screen resumes it loads room info from the
 * server. It fills the name field and the cover, then chains into getRoomType, which marks the
 * room's current type in the list and records its position in TypeIndex. onItemClick then moves
 * that selection. The right title action saves the settings. With no new cover picked it calls the
 * manage API directly. Otherwise it uploads the picked file first and passes the returned URL into
 * the same manage call. The other rows open the background, admin, blacklist and notice screens
 * with mRoomId.
 */
package com.syvozo.android.feature.home.room

import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.dynamic.entity.ImageUrlEntity
import com.syvozo.android.feature.home.room.adapter.RoomTypeAdapter
import com.syvozo.android.feature.home.room.entity.RoomSettingInfo
import com.syvozo.android.feature.home.room.entity.RoomTypeEntityItem
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.CommonRequest
import com.syvozo.android.http.request.RoomRequest
import com.syvozo.android.other.OtherUtil
import com.syvozo.android.ui.activity.ImageSelectActivity
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.syvozo.base.widget.view.ClearEditText
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import com.syvozo.base.BaseAdapter

/**
 * desc   : 房间设置
 */
class RoomSettingActivity : MyActivity(), BaseAdapter.OnItemClickListener {
    //当前选中的类型位置
    var TypeIndex = 0
    /**
     * Local path of a cover picked on this screen. While it is empty, save skips the upload and
     * each server refresh may redraw the cover. Once set, it keeps the local preview and makes
     * save upload first.
     */
    private var ImagePath = ""
    /**
     * Latest notice text from the server, handed to the notice screen. A null notice from the
     * server leaves the previous value in place.
     */
    var mNotice = ""
    /**
     * Held as a string because the request builders take string ids. It is filled from the int
     * extra in initData.
     */
    var mRoomId = ""
    var mRoomBackGroundId = 0
    /**
     * Makes the name field load from the server only on the first successful response. Later
     * refetches in onResume therefore do not overwrite text the user has typed.
     */
    private var mNameLoaded = false

    override fun getLayoutId(): Int {
        return R.layout.activity_room_setting
    }

    override fun initView() {
        // The lateinit adapter must be assigned here, before any click or network callback reads
        // it.
        mRoomTypeAdapter = RoomTypeAdapter(context)
        mRoomTypeAdapter.setOnItemClickListener(this)
        findViewById<WrapRecyclerView>(R.id.rv_room_setting_type).apply {
            adapter = mRoomTypeAdapter
        }
        setOnClickListener(
            R.id.sb_room_setting_background,
            R.id.sb_room_setting_admin,
            R.id.sb_room_setting_blacklist,
            R.id.sb_room_setting_notice,
            R.id.iv_room_setting_cover
        )
    }

    override fun initData() {
        intent.extras?.let {
            // Bundle.getInt returns 0 when the key is absent, so a bundle without "RoomId" gives
            // "0". With no extras at all, mRoomId stays empty.
            mRoomId = it.getInt("RoomId").toString()
        }
        findViewById<ClearEditText>(R.id.et_room_setting_name).setText("")
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so changes made in the child screens show here on return.
        getRoomInfo()
    }

    override fun onRightClick(v: View?) {
        // An empty ImagePath means no new cover, so only the text and type are saved. Otherwise
        // the upload has to succeed first.
        if (ImagePath.isEmpty()) setManageRoom() else uploadAllImage()
    }

    override fun onLeftClick(v: View?) {
        super.onLeftClick(v)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //背景
            R.id.sb_room_setting_background -> {
                RoomBackgroundActivity.start(mRoomId, mRoomBackGroundId)
            }
            //管理员
            R.id.sb_room_setting_admin -> {
                RoomAdminActivity.start(mRoomId)
            }
            //黑名单
            R.id.sb_room_setting_blacklist -> {
                RoomBlackListActivity.start(mRoomId)
            }
            //公告
            R.id.sb_room_setting_notice -> {
                RoomNoticeActivity.start(this, mRoomId, mNotice)
            }
            //封面
            R.id.iv_room_setting_cover -> {
                ImageSelectActivity.start(this) { data ->
                    ImagePath = data[0]
                    Glide.with(this)
                        .load(ImagePath)
                        .transform(RoundedCorners(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            20f, this.resources.displayMetrics).toInt()))
                        .into(findViewById<AppCompatImageView>(R.id.iv_room_setting_cover))
                }
            }
            else -> {}
        }
    }

    private fun getRoomInfo() {
        EasyHttp.post(this)
            .api(RoomRequest.RoomInfoApi().setRoomId(mRoomId))
            .request(object : HttpCallbackProxy<HttpData<RoomSettingInfo>>(this) {
                override fun onHttpSuccess(result: HttpData<RoomSettingInfo>?) {
                    result?.let {
                        if (!mNameLoaded) {
                            findViewById<ClearEditText>(R.id.et_room_setting_name).setText(it.getData().room_name)
                            mNameLoaded = true
                        }
                        mRoomBackGroundId = it.getData().room_background_id
                        it.getData().room_notice?.let {
                            mNotice = it
                        }
                        // Skips the server cover once a local image is picked, so the preview the
                        // user chose stays on screen.
                        if (ImagePath.isEmpty()) {
                            Glide.with(this@RoomSettingActivity)
                                .load(result.getData().room_image)
                                .transform(RoundedCorners(TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    20f, resources.displayMetrics).toInt()))
                                .into(findViewById<AppCompatImageView>(R.id.iv_room_setting_cover))
                        }
                        // The type list is requested only after room info arrives, so the current
                        // type name is known for marking the selection.
                        getRoomType(it.data.room_type_name)
                    }
                }
            })
    }

    fun getRoomType(typeName:String?){
        EasyHttp.post(this)
            .api(RoomRequest.RoomTypeApi())
            .request(object : HttpCallbackProxy<HttpData<List<RoomTypeEntityItem>>>(this) {
                override fun onHttpSuccess(result: HttpData<List<RoomTypeEntityItem>>?) {
                    result?.let {
                        // Copies the result into a mutable list so items can be flagged before the
                        // adapter receives them.
                        val list: MutableList<RoomTypeEntityItem> = ArrayList()
                        list.addAll(result.getData())
                        for (listItem in list){
                            // Compares each name with the room's type. For example, names [A, B,
                            // C] and typeName "B" set TypeIndex to 1 and flag B. If nothing
                            // matches, nothing is flagged and TypeIndex keeps its previous value,
                            // 0 at first.
                            if (typeName == listItem.name){
                                TypeIndex = list.indexOf(listItem)
                                list[TypeIndex].isSelected = true
                            }
                        }
                        mRoomTypeAdapter.setData(list)
                    }
                }
            })
    }

    private fun uploadAllImage() {
        val file = File(ImagePath)
        val okHttpClient = EasyConfig.getInstance().client
        val okHttpBuilder = okHttpClient.newBuilder()
        //设置读取和写入超时时间30s
        okHttpBuilder.readTimeout((30 * 1000).toLong(), TimeUnit.MILLISECONDS)
        okHttpBuilder.writeTimeout((30 * 1000).toLong(), TimeUnit.MILLISECONDS)
        okHttpBuilder.connectTimeout((30 * 1000).toLong(), TimeUnit.MILLISECONDS)
        EasyHttp.post(this)
            .api(CommonRequest.LocalUploadApi().setFile(file)
                .setEvent("roomcover"))
            .request(object : HttpCallbackProxy<HttpData<ImageUrlEntity>>(this) {
                // Runs only after the file upload succeeds. The URL it returns becomes the room
                // image in the manage request.
                override fun onHttpSuccess(data: HttpData<ImageUrlEntity>) {
                    showDialog()
                    EasyHttp.post(this@RoomSettingActivity)
                        .api(RoomRequest.ManageRoomApi().setRoomId(mRoomId)
                            .setRoomName(OtherUtil.removeSpace(findViewById<ClearEditText>(R.id.et_room_setting_name).text.toString()))
                            .setRoomPassWord("0")
                            .setRoomImage(data.data.url)
                            .setRoomTypeId(mRoomTypeAdapter.getItem(TypeIndex).id.toString()))
                        .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                            override fun onHttpSuccess(result: HttpData<Any>?) {
                                // The screen closes only when the manage call returns a non-null
                                // result.
                                if (result != null) {
                                    toast("设置成功")
                                    finish()
                                }
                            }
                        })
                    hideDialog()
                }
                // Hides the progress dialog before the default failure handling runs.
                override fun onHttpFail(throwable: Throwable?) {
                    hideDialog()
                    super.onHttpFail(throwable)
                }
            })
    }

    private fun setManageRoom() {
        // Same manage request as the upload path but without a room image, so the existing cover
        // is left unchanged.
        EasyHttp.post(this)
            .api(RoomRequest.ManageRoomApi().setRoomId(mRoomId)
                .setRoomName(OtherUtil.removeSpace(findViewById<ClearEditText>(R.id.et_room_setting_name).text.toString()))
                .setRoomPassWord("0")
                .setRoomTypeId(mRoomTypeAdapter.getItem(TypeIndex).id.toString()))
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>?) {
                    // A null result keeps the screen open with no message.
                    result?.let {
                        toast("设置成功")
                        finish()
                    }
                }
            })
    }

    lateinit var mRoomTypeAdapter: RoomTypeAdapter

    /**
     * Moves the single selection. Tapping the selected row does nothing. For example, with
     * TypeIndex 1, tapping row 3 flags item 3, clears item 1, refreshes both rows and sets
     * TypeIndex to 3.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        if (position != TypeIndex) {
            mRoomTypeAdapter.getItem(position).isSelected = true
            mRoomTypeAdapter.notifyItemChanged(position)
            mRoomTypeAdapter.getItem(TypeIndex).isSelected = false
            mRoomTypeAdapter.notifyItemChanged(TypeIndex)
            TypeIndex = position
        }
    }

    companion object {
        fun start(roomId: Int) {
            val bundle = Bundle()
            // The key "RoomId" must match the one read in initData, and it is stored as an int
            // there.
            bundle.putInt("RoomId", roomId)
            ActivityUtils.startActivity(bundle, RoomSettingActivity::class.java)
        }
    }
}
