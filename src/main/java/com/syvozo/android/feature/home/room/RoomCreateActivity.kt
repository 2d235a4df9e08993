/*
 * Lets the user pick a room type from a server-loaded list, choose a cover image and enter a name,
 * then creates a room. When the start button is tapped and both inputs are present, the image is
 * uploaded and the returned URL is sent to the create request together with the name and the
 * selected type id. On success the room id is saved, and AppConfig.xToast decides between opening
 * the voice room directly and posting LiveEventBus events. TypeIndex is shared by the list load,
 * item clicks and the create request; ImagePath links image picking to the upload.
 */
package com.syvozo.android.feature.home.room

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.dynamic.entity.ImageUrlEntity
import com.syvozo.android.feature.home.room.adapter.RoomTypeAdapter
import com.syvozo.android.feature.home.room.entity.RoomInfo
import com.syvozo.android.feature.home.room.entity.RoomTypeEntityItem
import com.syvozo.android.feature.home.voiceroom.VoiceRoomActivity
import com.syvozo.android.feature.home.voiceroom.VoiceRoomEnterEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.CommonRequest
import com.syvozo.android.http.request.RoomRequest
import com.syvozo.android.other.AppConfig
import com.syvozo.android.other.OtherUtil
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.ImageSelectActivity
import com.syvozo.android.ui.dialog.MessageDialog
import com.syvozo.base.BaseAdapter
import com.syvozo.base.BaseDialog
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.syvozo.base.widget.view.ClearEditText
import com.bumptech.glide.Glide
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.jeremyliao.liveeventbus.LiveEventBus
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

class RoomCreateActivity : MyActivity(), BaseAdapter.OnItemClickListener {
    /**
     * Local path of the chosen cover; while it is empty, the start button only shows a toast.
     */
    private var ImagePath = ""
    /**
     * Adapter position of the selected room type; starting at 0 preselects the first loaded type.
     */
    private var TypeIndex = 0


    override fun getLayoutId(): Int {
        return R.layout.activity_room_create
    }

    override fun isStatusBarEnabled(): Boolean {
        // Inverts whatever the base class returns.
        return !super.isStatusBarEnabled()
    }

    override fun initView() {
        setOnClickListener(R.id.btn_room_start, R.id.iv_room_creat_image)
        mRoomTypeAdapter = RoomTypeAdapter(context)
        mRoomTypeAdapter.setOnItemClickListener(this)
        val recyclerView = findViewById<WrapRecyclerView>(R.id.rv_room_type_list)
        recyclerView.adapter = mRoomTypeAdapter
    }

    override fun initData() {
        getRoomType()
    }

    private fun getRoomType() {
        EasyHttp.post(this)
            .api(RoomRequest.RoomTypeApi())
            .request(object : HttpCallbackProxy<HttpData<List<RoomTypeEntityItem>>>(this@RoomCreateActivity) {
                override fun onHttpSuccess(result: HttpData<List<RoomTypeEntityItem>>?) {
                    if (result != null) {
                        val list = ArrayList<RoomTypeEntityItem>()
                        list.addAll(result.data!!)
                        // Marks the item at TypeIndex before handing the list to the adapter, so
                        // the highlight matches TypeIndex from the start; an empty list throws
                        // here.
                        list[TypeIndex].isSelected=true
                        mRoomTypeAdapter.addData(list)
                    }
                }
            })
    }



    @SingleClick
    override fun onClick(view: View?) {
        if (view!=null)
        when(view.id){
            R.id.iv_room_creat_image->{
                ImageSelectActivity.start(this@RoomCreateActivity) {
                    // Only the first returned path is kept, and it is shown in the same view that
                    // was tapped.
                    ImagePath=it[0]
                    Glide.with(this)
                        .load(ImagePath)
                        .into(findViewById<AppCompatImageView>(R.id.iv_room_creat_image))
                }
            }
            R.id.btn_room_start->{
                // The cover is checked before the name; either check failing shows a toast and
                // returns before any request is sent.
                if (ImagePath.isEmpty()){
                    toast("请选择封面")
                    return
                }
                if (findViewById<ClearEditText>(R.id.et_room_creat_name).text.toString().isEmpty()){
                    toast("请输入房间名")
                    return
                }
                uploadAllImage()
            }
        }
    }

    private fun uploadAllImage() {
        val imgFile = File(ImagePath)
        val newBuilder: OkHttpClient.Builder = EasyConfig.getInstance().getClient().newBuilder()
        newBuilder.readTimeout(30000L, TimeUnit.MILLISECONDS)
        newBuilder.writeTimeout(30000L, TimeUnit.MILLISECONDS)
        newBuilder.connectTimeout(30000L, TimeUnit.MILLISECONDS)
        EasyHttp.post(this@RoomCreateActivity)
            .api(CommonRequest.LocalUploadApi().setFile(imgFile).setEvent("roomcover"))
            .request(object : HttpCallbackProxy<HttpData<ImageUrlEntity>>(this@RoomCreateActivity) {
                // The loading dialog opens here and stays up through the create request, whose
                // success and failure handlers both hide it.
                override fun onHttpSuccess(data: HttpData<ImageUrlEntity>) {
                        showDialog()
                        CreatRoom(data.data.url)
                }

                override fun onHttpFail(throwable: Throwable) {
                    // The dialog is hidden before the default failure handling runs.
                    hideDialog()
                    super.onHttpFail(throwable)
                }
            })
    }

    private fun CreatRoom(url: String) {
        EasyHttp.post(this)
            .api(RoomRequest.CreatRoomApi()
                .setRoomName(OtherUtil.removeSpace(findViewById<ClearEditText>(R.id.et_room_creat_name).text.toString()))
                .setRoomImage(url)
                .setRoomTypeId(mRoomTypeAdapter.getData()?.get(TypeIndex)?.id.toString())
            )
            .request(object : HttpCallbackProxy<HttpData<RoomInfo>>(this@RoomCreateActivity) {
                override fun onHttpSuccess(result: HttpData<RoomInfo>?) {
                    if (result != null){
                    hideDialog()
                        val roomInfo = result.data!!
                        // The room id is stored before any navigation or events happen.
                        SpConfigUtils.setRoomId(roomInfo.id.toString())
                        //创建房间后进入房间
                        if (!AppConfig.xToast){
                            // When xToast is false, opens VoiceRoomActivity with first argument 0
                            // and the new id, then closes this screen.
                            VoiceRoomActivity.start(VoiceRoomEnterEntity(0, result.data.id.toString()))
                            finish()
                        }else{
                            // If the new id equals xToastRoomID, closes this screen after posting
                            // the two events, without asking.
                            if (AppConfig.xToastRoomID == roomInfo.id.toString()) {
                                LiveEventBus.get<Any>("XTaost_close_Open").post("")
                                LiveEventBus.get<Any>("selectFragment").post(0)
                                finish()
                            }else{
                                // If the id differs, a confirm dialog is shown; on confirm the new
                                // room id is posted on "XTaost_close_enter_room", fragment 0 is
                                // selected and this screen closes.
                                MessageDialog.Builder(activity)
                                    .setMessage("创建该房间，并退出当前房间")
                                    .setConfirm("确定")
                                    .setListener {
                                        dialog: BaseDialog? ->
                                        LiveEventBus.get<Any>("XTaost_close_enter_room").post(roomInfo.id)
                                        LiveEventBus.get<Any>("selectFragment").post(0)
                                        finish()
                                    }.show()
                            }
                        }
                }
                }

                override fun onHttpFail(throwable: Throwable) {
                    super.onHttpFail(throwable)
                    hideDialog()
                }
            })
    }

    /**
     * Set in initView, so it exists before the type request or any click uses it.
     */
    internal lateinit var mRoomTypeAdapter: RoomTypeAdapter

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Tapping the already selected row does nothing. Otherwise the new row is marked and the
        // old one cleared, each refreshed, and TypeIndex updated last because the old value is
        // needed to clear it. Example: with 0 selected, tapping 2 sets item 2 true and item 0
        // false, then TypeIndex becomes 2.
        if (position != TypeIndex) {
            mRoomTypeAdapter.getItem(position).isSelected = true
            mRoomTypeAdapter.notifyItemChanged(position)

            mRoomTypeAdapter.getItem(TypeIndex).isSelected = false
            mRoomTypeAdapter.notifyItemChanged(TypeIndex)

            TypeIndex = position
        }
    }
}
