/*
 * Shows a swipeable stack of member cards fetched from the server and turns each swipe or button
 * tap into server reports and Tencent IM messages. initData loads one page into the
 * TinderStackLayout, and both swipe callbacks and onClick act on the top card. A like (right swipe
 * or like button) reports is_like "1", sends a msgType 9 custom card message to that member and
 * opens a CardDialog. The dialog's text goes out through sendImMsg, which closes the dialog. A
 * dislike only reports "2". The cardDialog field is shared between the like paths and sendImMsg.
 */
package com.syvozo.android.feature.home.index

import android.os.Bundle
import android.util.Log
import android.view.View
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.index.entity.IndexExtendData
import com.syvozo.android.feature.home.index.entity.IndexExtendEntity
import com.syvozo.android.feature.home.index.widget.TinderCardView
import com.syvozo.android.feature.home.index.widget.TinderStackLayout
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.IndexRequest
import com.syvozo.android.other.AppConfig
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.ChatImActivity
import com.syvozo.android.ui.activity.chatim.MessageInfo
import com.syvozo.android.ui.activity.chatim.MessageInfoUtil
import com.syvozo.android.ui.bean.CustomMsgBean
import com.syvozo.android.ui.dialog.CardDialog
import com.syvozo.android.ui.dialog.MessageDialog
import com.syvozo.base.BaseDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.Gson
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSendCallback

class ExtendFragment : MyFragment<MyActivity>() {



    companion object {
        /**
         * Stores the position under "index"; initData reads it back into mMaterialType as text, so
         * index 3 is sent as material type "3".
         */
        fun newInstance(index: Int): ExtendFragment {
            val fragment = ExtendFragment()
            val bundle = Bundle()
            bundle.putInt("index", index)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Holds the most recently opened card dialog; each like replaces it, and its send listener
     * reads this field when clearing.
     */
    private var cardDialog : CardDialog? = null
    /**
     * Sent unchanged as the type filter of the member list request.
     */
    private var mType = "0"
    private var mMaterialType = ""
    /**
     * Kept as a field, so it holds the push description chosen by the latest sendCustomMsg call.
     */
    private var messageType = ""
    /**
     * Builds an IM custom message from the JSON, then parses the same JSON into CustomMsgBean only
     * to pick the offline push description by msgType. The message goes to chatImId as a
     * one-to-one receiver.
     */
    fun sendCustomMsg(str: String, chatImId: String) {

        Log.e("发送自定义消息",str)
        val messageInfo : MessageInfo = MessageInfoUtil.buildCustomMessage(str)

        val timMessage = messageInfo.timMessage

        val customMsg = Gson().fromJson(str, CustomMsgBean::class.java)
        // Both like paths here build msgType 9, so the description used from this fragment is the
        // card label in case 9.
        when(customMsg.msgType){
            2 -> {messageType = "[普通礼物]"}
            3 -> {messageType = "对方请求添加你为好友"}
            4 -> {messageType = "[CP礼物]"}
            5 -> {messageType = "[掷骰子]"}
            6 -> {messageType = "发起了掷骰子邀请"}
            7 -> {messageType = "快来和我一起去这个房间玩啊"}
            8 -> {messageType = "[订单信息]"}
            9 -> {messageType = "[陪伴卡片]"}
        }

        val offlinePushInfo = V2TIMOfflinePushInfo()
        // The push title is the sender's own stored nickname, not the receiver's.
        offlinePushInfo.title = SpConfigUtils.getNickName()
        offlinePushInfo.desc = messageType
        offlinePushInfo.androidOPPOChannelID = "pipi";//自定义OPPO android 通道
        // Arguments are receiver, no group ID, priority 0, onlineUserOnly false (so the offline
        // push info applies), then the push info and callback.
        V2TIMManager.getMessageManager().sendMessage(timMessage, chatImId, null,  0, false,offlinePushInfo, object :
            V2TIMSendCallback<V2TIMMessage> {
            override fun onSuccess(v2TIMMessage: V2TIMMessage?) {

            }
            override fun onProgress(progress: Int) {
                Log.e("IM发送：", "" + progress)
            }
            // Every failure is logged, but only code 20007 also shows a toast.
            override fun onError(code: Int, desc: String?) {
                Log.e("IM发送：", "失败：" + code + "--" + desc)
                if (code == 20007) {
                    toast("已拉黑，不能发送消息")
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_extend
    }

    override fun initView() {
        // These three buttons are handled in onClick and mirror the swipe callbacks below.
        setOnClickListener(R.id.iv_index_cardview_nolike, R.id.iv_index_cardview_chat, R.id.iv_index_cardview_like)

        findViewById<TinderStackLayout>(R.id.tc_index_cardview).setOnListener(object : TinderStackLayout.OnListener {
            // Right swipe: report a like, open the card dialog, then send the card message at
            // once, whether or not the user writes anything in the dialog.
            override fun onRightClik(indexExtendData:IndexExtendData) {
                getCommunicationSlide("1",indexExtendData.id.toString())
                cardDialog = context?.let { CardDialog(it, R.style.home_vip_dialog, indexExtendData) }
                cardDialog!!.show()

                // Typed text goes through sendImMsg, which dismisses the dialog from its callback;
                // clear() runs right after the send is started.
                cardDialog!!.setOnCardSendMsgListener(object :
                    CardDialog.OnCardSendMsgListener {
                    override fun onSendMsg(msg: String, user_im_id: String) {
                        sendImMsg(user_im_id,msg)
                        cardDialog!!.clear()
                    }

                })


                // Copies the card's voice, text, title, name and background into a msgType 9 bean;
                // voice_second is sent as a string.
                val customMsgBean = CustomMsgBean()
                customMsgBean.msgType = 9
                customMsgBean.soundPath = indexExtendData.my_voice
                customMsgBean.soundContent = indexExtendData.content
                customMsgBean.soundName = indexExtendData.title
                customMsgBean.soundUser = indexExtendData.name
                customMsgBean.soundBackground = indexExtendData.background_img
                customMsgBean.voice_second = indexExtendData.voice_second.toString()
                val toJson = Gson().toJson(customMsgBean)
                // The card's id, as a string, is used as the IM receiver.
                sendCustomMsg(toJson,indexExtendData.id.toString())
            }

            override fun onLeftClik(indexExtendData:IndexExtendData) {
                getCommunicationSlide("2",indexExtendData.id.toString())
            }

            // Youth mode blocks opening the chat screen.
            override fun toChatClik(indexExtendData: IndexExtendData) {
                if (SpConfigUtils.getYouthModel()){
                    toast("青少年模式下无法私聊")
                    return
                }

                // ChatImActivity receives the member id and nickname under the keys chat_user_id
                // and chat_user_name.
                val dataBundle = Bundle()
                dataBundle.putString("chat_user_id",
                    indexExtendData.id.toString()
                )
                dataBundle.putString("chat_user_name",
                    indexExtendData.nickname
                )
                ActivityUtils.startActivity(dataBundle, ChatImActivity::class.java)
            }

            // A null card is ignored. When AppConfig.xToast is false the activity handles room
            // entry directly.
            override fun toRoomClik(indexExtendData: IndexExtendData?) {
                if (indexExtendData != null) {

                    if (AppConfig.xToast == false){
                        attachActivity.setBeForeEnterRoom(indexExtendData.room_online_status.room_id)

                    }else{
                        // Compared as strings: room_id is converted with toString before matching
                        // AppConfig.xToastRoomID. A match posts XTaost_close_Open; any other room
                        // asks for confirmation and then posts the room id on
                        // XTaost_close_enter_room.
                        if(AppConfig.xToastRoomID == indexExtendData.room_online_status.room_id.toString()){
                            LiveEventBus.get<String>("XTaost_close_Open").post("")
                        }else{
                            MessageDialog.Builder(context)
                                .setMessage("进入该房间，并退出当前房间")
                                .setConfirm("确定")
                                .setListener(MessageDialog.OnListener { _: BaseDialog? ->

                                    LiveEventBus.get<Any>("XTaost_close_enter_room").post(indexExtendData.room_online_status.room_id)
                                })
                                .show()
                        }
                    }


                }
            }
        })
    }



    override fun initData() {
        // Brings the card stack above its sibling views in the layout.
        findViewById<TinderStackLayout>(R.id.tc_index_cardview).bringToFront()
        // Must be set before the list request below, which sends it as the material type.
        mMaterialType = (arguments?.getInt("index")).toString()
        getCommunicationMemberl()
    }

    /**
     * Pauses card playback before the fragment's own pause handling; the null check covers a view
     * that is no longer present.
     */
    override fun onPause() {
        if (findViewById<TinderStackLayout>(R.id.tc_index_cardview)!=null){
            findViewById<TinderStackLayout>(R.id.tc_index_cardview).playerPause()
        }
        super.onPause()
    }

    /**
     * Every branch treats the last child of the stack as the top card.
     */
    override fun onClick(view: View?) {

        view?.let {
            when (it.id) {
                R.id.iv_index_cardview_nolike -> {

                    // ViewGroup.getChildAt returns null for an out-of-range index, so an empty
                    // stack (index -1) skips the action.
                    if (findViewById<TinderStackLayout>(R.id.tc_index_cardview).getChildAt(findViewById<TinderStackLayout>(R.id.tc_index_cardview).childCount-1)!=null){
                        // A negative offset of twice the screen width removes the card to the
                        // left, like a left swipe.
                        findViewById<TinderStackLayout>(R.id.tc_index_cardview).removeCard(findViewById<TinderStackLayout>(R.id.tc_index_cardview).getChildAt(findViewById<TinderStackLayout>(R.id.tc_index_cardview).childCount-1),-(ScreenUtils.getScreenWidth()*2))
                        // Reports a dislike ("2") using the id that getDataExtra returns for the
                        // current last child.
                        getCommunicationSlide("2",findViewById<TinderStackLayout>(R.id.tc_index_cardview).getDataExtra(findViewById<TinderStackLayout>(R.id.tc_index_cardview).getChildAt(findViewById<TinderStackLayout>(R.id.tc_index_cardview).childCount-1) as TinderCardView).id.toString() )
                    }
                }
                R.id.iv_index_cardview_chat -> {
                    // The same youth mode check as toChatClik.
                    if (SpConfigUtils.getYouthModel()){
                        toast("青少年模式下无法私聊")
                        return
                    }
                    if (findViewById<TinderStackLayout>(R.id.tc_index_cardview).getChildAt(findViewById<TinderStackLayout>(R.id.tc_index_cardview).childCount-1)!=null){
                        val dataBundle = Bundle()
                        findViewById<TinderStackLayout>(R.id.tc_index_cardview).getDataExtra(findViewById<TinderStackLayout>(R.id.tc_index_cardview).getChildAt(findViewById<TinderStackLayout>(R.id.tc_index_cardview).childCount-1) as TinderCardView).let { it1 ->
                            dataBundle.putString("chat_user_id",
                                it1.id.toString()
                            )
                        }
                        findViewById<TinderStackLayout>(R.id.tc_index_cardview).getDataExtra(findViewById<TinderStackLayout>(R.id.tc_index_cardview).getChildAt(findViewById<TinderStackLayout>(R.id.tc_index_cardview).childCount-1) as TinderCardView).let { it1 ->
                            dataBundle.putString("chat_user_name",
                                it1.nickname
                            )
                        }
                        ActivityUtils.startActivity(dataBundle, ChatImActivity::class.java)
                    }
                }
                // Same steps as onRightClik, except that the card message is sent before the
                // dialog opens, and the card is removed to the right first.
                R.id.iv_index_cardview_like -> {


                    if (findViewById<TinderStackLayout>(R.id.tc_index_cardview).getChildAt(findViewById<TinderStackLayout>(R.id.tc_index_cardview).childCount-1)!=null) {
                        // A positive offset of twice the screen width removes the card to the
                        // right.
                        findViewById<TinderStackLayout>(R.id.tc_index_cardview).removeCard(findViewById<TinderStackLayout>(R.id.tc_index_cardview).getChildAt(findViewById<TinderStackLayout>(R.id.tc_index_cardview).childCount-1),ScreenUtils.getScreenWidth()*2)
                        getCommunicationSlide("1",findViewById<TinderStackLayout>(R.id.tc_index_cardview).getDataExtra(findViewById<TinderStackLayout>(R.id.tc_index_cardview).getChildAt(findViewById<TinderStackLayout>(R.id.tc_index_cardview).childCount-1) as TinderCardView).id.toString())

                        val customMsgBean = CustomMsgBean()
                        val dataExtra = findViewById<TinderStackLayout>(R.id.tc_index_cardview).getDataExtra(findViewById<TinderStackLayout>(R.id.tc_index_cardview).getChildAt(findViewById<TinderStackLayout>(R.id.tc_index_cardview).childCount-1) as TinderCardView)
                        customMsgBean.msgType = 9
                        customMsgBean.soundPath = dataExtra.my_voice
                        customMsgBean.soundContent = dataExtra.content
                        customMsgBean.soundName = dataExtra.title
                        customMsgBean.soundUser = dataExtra.name
                        customMsgBean.soundBackground = dataExtra.background_img
                        customMsgBean.voice_second = dataExtra.voice_second.toString()
                        val toJson = Gson().toJson(customMsgBean)
                        sendCustomMsg(toJson,dataExtra.id.toString())

                        cardDialog = context?.let { it1 -> CardDialog(it1, R.style.home_vip_dialog,findViewById<TinderStackLayout>(R.id.tc_index_cardview).getDataExtra(findViewById<TinderStackLayout>(R.id.tc_index_cardview).getChildAt(findViewById<TinderStackLayout>(R.id.tc_index_cardview).childCount-1) as TinderCardView)) }
                        cardDialog!!.show()

                        cardDialog!!.setOnCardSendMsgListener(object :
                            CardDialog.OnCardSendMsgListener {
                            override fun onSendMsg(msg: String, user_im_id: String) {
                                sendImMsg(user_im_id,msg)
                                cardDialog!!.clear()
                            }

                        })
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * 获取 陪伴成员列表
     */
    private fun getCommunicationMemberl() {
        // Always asks for page 1 with 30 rows; no further pages are requested here.
        EasyHttp.post(this)
            .api(
                IndexRequest.CommunicationMemberApi()
                    .setListRows("30")
                    .setPage("1")
                    .setType(mType)
                    .setMaterialType(mMaterialType)
            )
            .request(object : HttpCallbackProxy<HttpData<IndexExtendEntity>>(this@ExtendFragment) {
                override fun onHttpSuccess(data: HttpData<IndexExtendEntity>) {

                    // A non-empty result is copied into a new mutable list for setDatas. An empty
                    // one only shows a toast and leaves the stack unchanged.
                    if (data.data.data.isNotEmpty()){

                        val listTemp : MutableList<IndexExtendData> = ArrayList<IndexExtendData>()
                        listTemp.addAll(data.data.data)
                        findViewById<TinderStackLayout>(R.id.tc_index_cardview).setDatas(listTemp)


                    }else{
                        toast("没有更多了")
                    }
                }
            })
    }

    /**
     * 陪伴滑动接口
     */
    private fun getCommunicationSlide(is_like : String, user_id: String) {
        // Reports a swipe result: callers pass "1" for like and "2" for dislike, with the card id.
        // A successful response is ignored.
        EasyHttp.post(this)
            .api(
                IndexRequest.CommunicationSlideApi()
                    .setIsLike(is_like)
                    .setUserId(user_id)
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(this@ExtendFragment) {
                override fun onHttpSuccess(data: HttpData<*>) {

                }

            })
    }



    /**
     * Sends plain text to the member, and the offline push description is the message text itself.
     */
    private fun sendImMsg(user_im_id: String, msg: String) {
        val messageInfo : MessageInfo = MessageInfoUtil.buildTextMessage(msg)
        Log.e("IM发送：", Gson().toJson(messageInfo));
        val timMessage = messageInfo.timMessage

        val offlinePushInfo = V2TIMOfflinePushInfo()
        offlinePushInfo.title = SpConfigUtils.getNickName()
        offlinePushInfo.desc = msg
        // Captured when the send starts, so the callback dismisses this dialog even if a later
        // like replaces cardDialog.
        val dialog = cardDialog
        offlinePushInfo.androidOPPOChannelID = "pipi";//自定义OPPO android 通道
        V2TIMManager.getMessageManager().sendMessage(timMessage, user_im_id, null,  0, false,offlinePushInfo, object :
            V2TIMSendCallback<V2TIMMessage> {
            override fun onSuccess(v2TIMMessage: V2TIMMessage?) {

                // The dialog closes on success and on error alike; error 20007 additionally shows
                // a toast.
                dialog?.dismiss()
            }
            override fun onProgress(progress: Int) {
            }
            override fun onError(code: Int, desc: String?) {

                dialog?.dismiss()
                if (code == 20007) {
                    toast("已拉黑，不能发送消息")
                }
            }
        })

    }

}
