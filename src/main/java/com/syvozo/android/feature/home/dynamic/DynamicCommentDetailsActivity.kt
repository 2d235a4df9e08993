/*
 * Shows one comment floor: its author, date, text, like and reply counts, and a list of the
 * replies under it. The screen id comes from the launch bundle. A best-effort device location is
 * read once, then the floor is fetched. Liking, or sending a reply through the input dialog, calls
 * the server and then refetches the whole floor so the counts and list stay current. The reply
 * target id is chosen by which view was tapped and is bound into a freshly built dialog each time.
 */
package com.syvozo.android.feature.home.dynamic

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.dynamic.adapter.CommentDetailsAdapter
import com.syvozo.android.feature.home.dynamic.entity.CommentsChildData
import com.syvozo.android.feature.home.dynamic.entity.CommentsEntity
import com.syvozo.android.feature.home.room.dialog.InputTextMsgDialog
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.DynamicRequest
import com.syvozo.android.other.LocationUtils
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.SettingBar
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

class DynamicCommentDetailsActivity : MyActivity(), BaseAdapter.OnItemClickListener {
    /**
     * Page number sent with each fetch; the shown code never changes it, so every fetch asks for
     * page 1 with 20 rows.
     */
    private var PageNum = 1
    private var Model = ""
    /**
     * Id of the loaded floor, filled by getDynamicComments; stays empty until the first fetch
     * succeeds, so the send bar replies with an empty id before then.
     */
    var CommentId = ""

    lateinit var mCommentDetailsAdapter: CommentDetailsAdapter
    private var mInputTextMsgDialog: InputTextMsgDialog? = null
    /**
     * Screen id read from the launch bundle under "id"; stays 0 when no bundle is present.
     */
    private var id = 0
    /**
     * Latitude and longitude stay 0.0, and city keeps "保密", unless a location is found; these
     * values are sent with every reply.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    private var city = "保密"

    override fun getLayoutId(): Int {
        return R.layout.activity_dynamic_comment_details
    }

    override fun initView() {
        mCommentDetailsAdapter = CommentDetailsAdapter(this)
        mCommentDetailsAdapter.setOnItemClickListener(this)
        findViewById<WrapRecyclerView>(R.id.rl_dynamic_details_comments_list).adapter = mCommentDetailsAdapter
        setOnClickListener(R.id.ll_comment_details_send, R.id.tv_comment_details_message, R.id.tv_comment_details_like)
    }

    override fun initData() {
        // Location is read before the first fetch so later replies can carry coordinates and a
        // city.
        val bundle = intent.extras
        if (bundle != null) {
            id = bundle.getInt("id")
        }
        getLastKnownLocation()
        getDynamicComments()
    }

    override fun onClick(view: View?) {
        if (view != null) {
            when (view.id) {
                // Each target posts a reply with type "bbscomment": this button uses the screen
                // id, the send bar uses the floor id, and list items use the child reply's id.
                R.id.tv_comment_details_message -> {
                    initInputTextMsgDialog(id.toString())
                }
                R.id.ll_comment_details_send -> {
                    initInputTextMsgDialog(CommentId)
                }
                R.id.tv_comment_details_like -> {
                    setDynamicLike()
                }
            }
        }
    }

    fun getLastKnownLocation() {
        // Runs only when both fine and coarse location are granted; it never asks for them, so
        // without them the defaults stay.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            val manager = applicationContext
                    .getSystemService(Context.LOCATION_SERVICE) as LocationManager
            //获取GPS信息
            val providers = manager.getProviders(true)
            var bestLocation: Location? = null
            // Among enabled providers, keeps the fix with the smallest accuracy value, i.e. the
            // tightest radius: fixes of 30 m and 12 m keep the 12 m one.
            for (provider in providers) {
                val l = manager.getLastKnownLocation(provider) ?: continue
                if (bestLocation == null || l.accuracy < bestLocation.accuracy) {
                    bestLocation = l
                }
            }
            // Falls back to the provider chosen by coarse, low-power criteria when no enabled
            // provider had a cached fix.
            if (bestLocation == null) {
                val criteria = Criteria()
                criteria.accuracy = Criteria.ACCURACY_COARSE
                criteria.isAltitudeRequired = false
                criteria.isBearingRequired = false
                criteria.isCostAllowed = true
                criteria.powerRequirement = Criteria.POWER_LOW // 低功耗

                // 获取定位提供者
                val str: String? = manager.getBestProvider(criteria, true)
                if (!TextUtils.isEmpty(str)) {
                    bestLocation = manager.getLastKnownLocation(str!!)
                }
            }
            if (bestLocation != null) {
                latitude = bestLocation.latitude
                longitude = bestLocation.longitude
                val addresses = LocationUtils.getAddress(bestLocation.latitude, bestLocation.longitude)
                // Prefers a locality containing "市", else the sub-admin area, else "保密"; a
                // locality without "市" is skipped in favour of subAdminArea.
                city = if (addresses == null) {
                    "保密"
                } else {
                    if (addresses.locality?.contains("市") == true) {
                        addresses.locality
                    } else {
                        addresses.subAdminArea ?: "保密"
                    }
                }
                // The location bar may not exist in this layout, so it is looked up and only
                // updated when found.
                if (findViewById<SettingBar?>(R.id.sb_dynamic_add_location) != null) {
                    findViewById<SettingBar>(R.id.sb_dynamic_add_location).setRightText(city)
                }

            }
        }

    }

    fun getDynamicComments() {
        // Each success replaces the adapter data outright instead of appending, so reloading after
        // a like or reply shows the current list.
        EasyHttp.post(this).api(DynamicRequest.DynamicCommentsApi().setId(id.toString()).setListRows("20").setPage(PageNum.toString()).setType("bbscomment"))
                .request(object : HttpCallbackProxy<HttpData<CommentsEntity?>?>(this) {
                    override fun onHttpSuccess(result: HttpData<CommentsEntity?>?) {
                        if (result != null) {
                            CommentId = result.data!!.floor.id.toString()
                            Glide.with(context).load(result.data!!.floor.avatar).circleCrop().into(findViewById<AppCompatImageView>(R.id.iv_comment_details_avatar))
                            findViewById<AppCompatTextView>(R.id.tv_comment_details_name).text = result.data!!.floor.nickname
                            // createtime is in seconds and is multiplied by 1000 for milliseconds;
                            // the first ten characters keep only the date part of the default
                            // "yyyy-MM-dd HH:mm:ss" format.
                            findViewById<AppCompatTextView>(R.id.tv_comment_details_address).text = (TimeUtils.millis2String(result.data!!.floor.createtime * 1000L)
                                    .substring(0, 10))
                            findViewById<AppCompatTextView>(R.id.tv_comment_details_content).text = result.data!!.floor.content
                            findViewById<AppCompatTextView>(R.id.tv_comment_details_like).text = result.data!!.floor.likes_num.toString()
                            findViewById<AppCompatTextView>(R.id.tv_comment_details_message).text = result.data!!.floor.comments_num.toString()
                            val list: MutableList<CommentsChildData> = ArrayList()
                            list.addAll(result.data!!.comments.data!!)
                            mCommentDetailsAdapter.setData(list)
                            val drawable: Drawable?
                            drawable = if (result.data!!.floor.is_like == 0) {
                                ContextCompat.getDrawable(this@DynamicCommentDetailsActivity, R.mipmap.dynamic_like_ic)
                            } else {
                                ContextCompat.getDrawable(this@DynamicCommentDetailsActivity, R.mipmap.dynamic_unlike_ic)
                            }
                            findViewById<AppCompatTextView>(R.id.tv_comment_details_like).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                        }
                    }
                })
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Replies to the tapped child comment by its own id, not the floor id.
        initInputTextMsgDialog(mCommentDetailsAdapter.getItem(position)!!.id.toString())
    }

    private fun setDynamicComment(id: String, content: String) {
        // Sends the stored coordinates and city with the reply; on success shows the server
        // message and refetches the floor.
        EasyHttp.post(this).api(DynamicRequest.DynamicCommentApi().setId(id).setContent(content).setLatitude(latitude.toString()).setLongitude(longitude.toString()).setAddress(city).setType("bbscomment"))
                .request(object : HttpCallbackProxy<HttpData<*>?>(this) {
                    override fun onHttpSuccess(result: HttpData<*>?) {
                        if (result != null) {
                            toast(result.msg)
                            getDynamicComments()
                        }
                    }
                })
    }

    private fun setDynamicLike() {
        // Sends a like for the screen id and refetches, so the count and icon follow the server's
        // state.
        EasyHttp.post(this).api(DynamicRequest.DynamicLikeApi().setId(id.toString()).setType("bbscomment"))
                .request(object : HttpCallbackProxy<HttpData<*>?>(this) {
                    override fun onHttpSuccess(result: HttpData<*>?) {
                        if (result != null) {
                            toast(result.msg)
                            getDynamicComments()
                        }
                    }
                })
    }

    /**
     * 显示评论弹窗
     */
    private fun initInputTextMsgDialog(id: String) {
        // dismissInputDialog always sets the field to null, so this check always passes and a new
        // dialog is built per call; its listener therefore captures this call's id, not an earlier
        // target.
        dismissInputDialog()
        if (mInputTextMsgDialog == null) {
            mInputTextMsgDialog = InputTextMsgDialog(this, R.style.dialog_center)
            mInputTextMsgDialog!!.setmOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                override fun onTextSend(msg: String?) {
                    // A null message is ignored; any other text, even empty, is posted.
                    if (msg != null) {
                        setDynamicComment(id, msg)
                    }
                }

                override fun dismiss() {}
            })
        }
        showInputTextMsgDialog()
    }

    private fun dismissInputDialog() {
        if (mInputTextMsgDialog != null) {
            if (mInputTextMsgDialog!!.isShowing) {
                mInputTextMsgDialog!!.dismiss()
            }
            // Cancelled and dropped even when not showing, so no stale dialog with an old target
            // id survives.
            mInputTextMsgDialog!!.cancel()
            mInputTextMsgDialog = null
        }
    }

    //输入评论
    private fun showInputTextMsgDialog() {
        if (mInputTextMsgDialog != null) {
            mInputTextMsgDialog!!.show()
        }
    }

    companion object {
        /**
         * Puts the id under "id", the key initData reads, and starts the activity through
         * ActivityUtils, which needs no caller Context.
         */
        fun start(id: Int) {
            val bundle = Bundle()
            bundle.putInt("id", id)
            ActivityUtils.startActivity(bundle, DynamicCommentDetailsActivity::class.java)
        }
    }
}
