/*
 * Edits a room's notice. start opens this screen for a result, passing the room id and current
 * notice, and initData puts that notice into the text field. The right click action sends the
 * trimmed text as the new notice through ManageRoomApi. RoomNoticeRequestCallback then hands the
 * edited text back to the caller with RESULT_OK and closes the screen.
 */
package com.syvozo.android.feature.home.room

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.http.request.RoomRequest
import com.syvozo.base.widget.view.RegexEditText
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.http.EasyHttp

class RoomNoticeActivity : MyActivity() {
    companion object {
        fun start(context: Activity, mRoomId: String, mNotice: String) {
            val bundle = Bundle()
            bundle.putString("RoomId", mRoomId)
            bundle.putString("notice", mNotice)
            // Request code 0x01 is the code the calling activity receives with the result.
            ActivityUtils.startActivityForResult(bundle, context, RoomNoticeActivity::class.java, 0x01)
        }
    }

    private var mRoomId = ""
    private var mNotice = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_room_notice;
    }

    override fun initView() {

    }

    override fun initData() {
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            // toString turns a missing extra into the text "null" rather than a null value.
            mRoomId = bundle.getString("RoomId").toString()
            mNotice = bundle.getString("notice").toString()
            findViewById<RegexEditText>(R.id.et_room_notic_conent).setText(mNotice)
        }
    }

    override fun onRightClick(view: View) {
        super.onRightClick(view)
        // Text that is blank after trimming is rejected before any request is sent.
        if (findViewById<RegexEditText>(R.id.et_room_notic_conent).text.toString().trim().isEmpty()) {
            toast("公告不能为空")
            return
        }
        setManageRoomNotice()
    }

    private fun setManageRoomNotice() {
        EasyHttp.post(this)
            .api(
                RoomRequest.ManageRoomApi()
                    .setRoomId(mRoomId)
                    .setRoomNotice(findViewById<RegexEditText>(R.id.et_room_notic_conent).text.toString().trim()))
            .request(RoomNoticeRequestCallback(this))
    }

}
