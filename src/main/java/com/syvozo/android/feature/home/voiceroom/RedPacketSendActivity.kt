/*
 * Lets the user send a red packet of a typed amount to one other user. start() passes the
 * recipient's id and avatar as extras, and initData reads them and shows the avatar. On every
 * resume the wallet is fetched again, saved to shared config and shown. Sending takes two steps in
 * order: the HTTP red-packet request must succeed first, and only then is a custom IM message
 * carrying the amount sent to the recipient. The screen closes only when that message is
 * delivered.
 */
package com.syvozo.android.feature.home.voiceroom

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.dialog.RedPacketExplainDialog
import com.syvozo.android.feature.home.me.entity.WalletEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.http.request.RoomRequest
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.chatim.MessageInfoUtil
import com.syvozo.android.ui.bean.CustomMsgBean
import com.syvozo.base.widget.view.RegexEditText
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.shape.view.ShapeImageView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSendCallback

class RedPacketSendActivity : MyActivity() {

    /**
     * Recipient id from the "user_id" extra. It is both the HTTP target and the IM receiver, and
     * it stays 0 if no extras arrived.
     */
    private var mUserId = 0
    private var mAvatar = ""
    companion object {
        /**
         * These extra keys must match the ones read in initData.
         */
        fun start(userId: Int,avatar:String) {
            val bundle= Bundle()
            bundle.putInt("user_id",userId)
            bundle.putString("user_avatar",avatar)
            ActivityUtils.startActivity(bundle,RedPacketSendActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_red_packet_send
    }

    override fun initView() {
        setOnClickListener(R.id.tv_red_packet_recharge,R.id.iv_red_packet_what,R.id.tv_red_packet_send)
    }

    override fun initData() {
        intent.extras?.let {
            mUserId = it.getInt("user_id")
            mAvatar ="${it.getString("user_avatar")}"
            Glide.with(this).load(mAvatar).circleCrop().into(findViewById<ShapeImageView>(R.id.iv_red_packet_avatar))
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than only at creation means the balance is refreshed every time the
        // screen comes back to the foreground.
        getUserProperty()
    }

    @SingleClick
    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when(v?.id){
            R.id.tv_red_packet_recharge->{
                // This only posts an empty payload on the "recharge_pay" channel, and the
                // listeners of that channel decide what follows.
                LiveEventBus.get<String>("recharge_pay").post("")
            }
            R.id.iv_red_packet_what->{ RedPacketExplainDialog.Builder(this).show()}
            R.id.tv_red_packet_send->{
                sendRedPacket()
            }
        }

    }


    private fun sendRedPacket(){
        // The field text is passed on unparsed, so an empty field is sent as an empty string.
        val amount = findViewById<RegexEditText>(R.id.red_packet_et).text.toString()
        // The packet has one share (number "1") and type "1", and it goes to mUserId.
        EasyHttp.post(this)
            .api(RoomRequest.RedPacketSendApi().setMoneyName("恭喜发财，大吉大利！").setMoneyType("1").setMoney(amount).setNumber("1").setToUserId(mUserId.toString()))
            .request(object : HttpCallbackProxy<HttpData<Void?>>(this) {
                override fun onHttpSuccess(httpBaseBean: HttpData<Void?>) {
                    val bean= CustomMsgBean()
                    // The amount is the one captured when the request was made, so an edit made
                    // while the request was pending does not change the message.
                    bean.redNumber = amount
                    bean.redType = "0"
                    // The IM message goes out only after the server accepts the packet. This
                    // override does not run on failure, so no message is sent then.
                    sendRedPacketIM(Gson().toJson(bean))
                }
            })
    }

    fun sendRedPacketIM(data: String) {
        Log.e("发送自定义消息", data)
        val message = MessageInfoUtil.buildCustomMessage(data).getTimMessage()
        // The JSON is parsed again just to read msgType. A type not listed below leaves the push
        // description empty; for example, msgType 2 gives "[普通礼物]".
        var messageType = Gson().fromJson(data, CustomMsgBean::class.java).msgType
        var disStr = "";
        when (messageType) {
            2 -> disStr = "[普通礼物]"
            -1 -> disStr = "[贝壳红包]"
            3 -> disStr = "对方请求添加你为好友"
            7 -> disStr = "快来和我一起去这个房间玩啊"
            4 -> disStr = "[CP礼物]"
            6 -> disStr = "发起了掷骰子邀请"
            5 -> disStr = "[掷骰子]"
            8 -> disStr = "[订单信息]"
            9 -> disStr = "[陪伴卡片]"
        }
        // The push title is the sender's stored nickname and the description is disStr.
        val pushInfo = V2TIMOfflinePushInfo()
        pushInfo.setTitle(SpConfigUtils.getNickName());
        pushInfo.setDesc(disStr);
        pushInfo.setAndroidOPPOChannelID("pipi");
        // It is sent one-to-one (the group id is null) with priority 0, and not only to online
        // users, so the offline push info applies.
        V2TIMManager.getMessageManager().sendMessage(message, mUserId.toString(), null, 0, false,
            pushInfo, object : V2TIMSendCallback<V2TIMMessage?> {
                override fun onProgress(progress: Int) {}
                override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                    toast("发送红包成功")
                    // The screen closes only after the SDK confirms delivery.
                    finish()
                }

                override fun onError(code: Int, desc: String) {
                    // On error the screen stays open and shows the SDK's error description.
                    toast("红包消息发送失败：$desc")
                }
            })
    }

    /**
     * 获取用户资产
     */
    private fun getUserProperty() {
        EasyHttp.post(this)
            .api(MeResquest.UserPropertyApi())
            .request(object : HttpCallbackProxy<HttpData<WalletEntity>>(this) {
                override fun onHttpSuccess(httpBaseBean: HttpData<WalletEntity>) {
                    if (httpBaseBean != null) {
                        // The money value is saved as a string and also shown in the label, while
                        // score is saved separately.
                        SpConfigUtils.setUserDiamond(httpBaseBean.data.money.toString())
                        SpConfigUtils.setUserInte(httpBaseBean.data.score)
                        findViewById<AppCompatTextView>(R.id.tv_red_packet_price).text = httpBaseBean.data.money.toString()
                    }

                }
            })
    }

}
