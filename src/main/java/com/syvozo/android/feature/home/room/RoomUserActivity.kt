/*
 * Shows profiles for a list of user ids passed through the launch intent. start() stores the ids
 * under the "UserIds" key, and initData() reads them back and drops repeats. getUserInfo then
 * fetches one profile at a time and adds each result to the adapter before it requests the next
 * index.
 */
package com.syvozo.android.feature.home.room

import android.os.Bundle
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.room.adapter.RoomUserAdapter
import com.syvozo.android.feature.home.room.entity.RoomOnlineUser
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.DynamicRequest
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

/**
 * 房间在线用户：按传入的用户 id 依次读取资料并列出（房主在最前，每人一次）
 */
class RoomUserActivity : MyActivity() {
    companion object {
        fun start(userIds: ArrayList<String>) {
            val bundle = Bundle()
            bundle.putStringArrayList("UserIds", userIds)
            ActivityUtils.startActivity(bundle, RoomUserActivity::class.java)
        }
    }

    private lateinit var mRoomUserAdapter: RoomUserAdapter
    private var mUserIds: List<String> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_room_user
    }

    override fun initView() {
        mRoomUserAdapter = RoomUserAdapter(context)
        findViewById<WrapRecyclerView>(R.id.rv_room_user_list).adapter = mRoomUserAdapter
    }

    override fun initData() {
        // distinct() keeps the first occurrence of each id, so ids [a, b, a] become [a, b]. If the
        // extra is missing, mUserIds stays empty and no request is made.
        intent.getStringArrayListExtra("UserIds")?.let { mUserIds = it.distinct() }
        getUserInfo(0)
    }

    /**
     * 一个读完再读下一个，列表顺序与传入的 id 一致
     */
    private fun getUserInfo(index: Int) {
        // Ends the chain once the index passes the last id; with an empty list this returns on the
        // very first call.
        if (index >= mUserIds.size) return
        EasyHttp.post(this)
            .api(DynamicRequest.GetUserInfoApi().setUserId(mUserIds[index]))
            .request(object : HttpCallbackProxy<HttpData<RoomOnlineUser>>(this) {
                override fun onHttpSuccess(result: HttpData<RoomOnlineUser>) {
                    mRoomUserAdapter.addItem(result.data)
                    getUserInfo(index + 1)
                }

                override fun onHttpFail(throwable: Throwable?) {
                    super.onHttpFail(throwable)
                    // A failed lookup only skips that user, so the ids after it are still fetched
                    // and listed.
                    getUserInfo(index + 1)
                }
            })
    }
}
