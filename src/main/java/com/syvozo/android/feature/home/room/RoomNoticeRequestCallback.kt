/*
 * On a successful notice update, shows the server message, puts the field's text in the result
 * under "result", and finishes RoomNoticeActivity with RESULT_OK. The returned text is read
 * untrimmed, while the text sent was trimmed.
 */
package com.syvozo.android.feature.home.room

import android.app.Activity
import android.content.Intent
import com.syvozo.android.R
import com.syvozo.android.http.model.HttpData
import com.syvozo.base.widget.view.RegexEditText
import com.hjq.http.listener.HttpCallbackProxy

class RoomNoticeRequestCallback(private val activity: RoomNoticeActivity) : HttpCallbackProxy<HttpData<Any?>?>(activity) {

    override fun onHttpSuccess(result: HttpData<Any?>?) {
        if (result != null) {
            activity.toast(result.msg)
            val intent = Intent()
            intent.putExtra("result", activity.findViewById<RegexEditText>(R.id.et_room_notic_conent).text.toString())
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }
}
