/*
 * Shows one post's detail screen and lets the viewer like it, follow its author, comment on it,
 * report it or delete it. initData reads the post id from the launch extras and fires three
 * requests for the detail, the likes and the comments. Each callback fills its own views or
 * adapter, so they can finish in any order. The detail callback also stores mDynamicInfo and
 * UserId, which the follow action and the ownership checks read later. Every action that succeeds
 * re-fetches the data it changed and, except deleting a comment, posts an empty string on the
 * "update_dynamic" LiveEventBus channel.
 */
package com.syvozo.android.feature.home.dynamic

import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.action.StatusAction
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.dynamic.adapter.DynamicCommentsAdapter
import com.syvozo.android.feature.home.dynamic.adapter.DynamicDetailsLikeAdapter
import com.syvozo.android.feature.home.dynamic.entity.DynamicCommentsData
import com.syvozo.android.feature.home.dynamic.entity.DynamicCommentsEntity
import com.syvozo.android.feature.home.dynamic.entity.DynamicDetail
import com.syvozo.android.feature.home.dynamic.entity.DynamicInfo
import com.syvozo.android.feature.home.dynamic.entity.DynamicLikesData
import com.syvozo.android.feature.home.dynamic.entity.DynamicLikesEntity
import com.syvozo.android.feature.home.room.dialog.InputTextMsgDialog
import com.syvozo.android.helper.ImageLoadHelper
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.DynamicRequest
import com.syvozo.android.http.request.UserOperationRequest
import com.syvozo.android.other.ConstantUtils
import com.syvozo.android.other.LocationUtils
import com.syvozo.android.other.OtherUtil
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.VideoPlayActivity
import com.syvozo.android.ui.dialog.MenuDialog
import com.syvozo.android.widget.HintLayout
import com.syvozo.android.widget.SudokuImageLayout
import com.syvozo.base.BaseAdapter
import com.syvozo.base.BaseDialog
import com.syvozo.base.widget.layout.SettingBar
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_dynamic_details.*

class DynamicDetailsActivity : MyActivity(), StatusAction, BaseAdapter.OnItemClickListener {
    companion object {
        /**
         * Passes the post id under the "id" key, which initData reads back; a bundle without that
         * key leaves id at 0.
         */
        fun start(id: Int) {
            val bundle = Bundle()
            bundle.putInt("id", id)
            ActivityUtils.startActivity(bundle, DynamicDetailsActivity::class.java)
        }
    }

    // Built by initInputTextMsgDialog and released by dismissInputDialog; it is null whenever no
    // input dialog exists.
    private var mInputTextMsgDialog: InputTextMsgDialog? = null

    // Backs the horizontal row of likers; only getDynamicLikes fills it.
    lateinit var mDynamicDetailsLikeAdapter: DynamicDetailsLikeAdapter

    // Backs the comment list; onItemClick reads each item's id from it to delete a comment or open
    // its details.
    lateinit var mDynamicCommentsAdapter: DynamicCommentsAdapter

    // Post id from the launch bundle. Every request here sends it as a string, and the report and
    // likes screens receive it as well.
    private var id: Int = 0
    // Filled from the detail response. Until that request succeeds it stays 0, so the ownership
    // checks in onRightClick and onItemClick compare against "0". It is compared as a string
    // because SpConfigUtils.getUserId() is compared with UserId.toString(). Its getter is renamed on
    // the JVM, where the framework's hidden Context.getUserId() would clash with it.
    @get:JvmName("getPostUserId") var UserId: Int = 0
    // Replaced by every successful detail response. That response redraws every view it touches,
    // so counts and icons follow the newest server data.
    lateinit var mDynamicInfo: DynamicInfo
    // Page number sent with the comment request. Each result replaces the adapter's list instead
    // of appending to it.
    private var PageNum: Int = 1
    // latitude, longitude and city keep 0.0, 0.0 and the literal "保密" unless getLastKnownLocation
    // finds a fix, and setDynamicComment sends whatever values they hold.
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private var Model: String = ""
    private var city: String = "保密"
    // Set only when the post has exactly one media URL and it ends in "mp4"; a click on video_pic
    // passes it to VideoPlayActivity.
    var videoPath: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_dynamic_details
    }

    // Reads the location before anything else, so the coordinates and city are already settled by
    // the time the click listeners below can open the comment input.
    override fun initView() {
        getLastKnownLocation()
        mDynamicDetailsLikeAdapter = DynamicDetailsLikeAdapter(context)
        // canScrollHorizontally returns false, so the like row cannot be swiped and shows only
        // what fits on one line.
        val linearLayout: LinearLayoutManager = object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rl_dynamic_details_like_list.layoutManager = linearLayout
        rl_dynamic_details_like_list.adapter = mDynamicDetailsLikeAdapter

        mDynamicCommentsAdapter = DynamicCommentsAdapter(context)
        mDynamicCommentsAdapter.setOnItemClickListener(this)
        rl_dynamic_details_comments_list.adapter = mDynamicCommentsAdapter
        // Clicks on these ids go to onClick; ll_dynamic_details and ll_dynamic_details_send both
        // open the comment input.
        setOnClickListener(
            R.id.video_pic,
            R.id.tv_dynamic_details_like,
            R.id.ll_dynamic_details_like,
            R.id.ll_dynamic_details,
            R.id.ll_dynamic_details_send,
            R.id.tv_dynamic_details_follow
        )
    }

    // Starts the detail, likes and comments requests one after another without waiting for each to
    // finish.
    override fun initData() {
        //从Intent中获取ID
        val extras = intent.extras
        // Without extras, id stays 0 and all three requests send "0".
        if (extras != null) {
            id = extras.getInt("id")
        }
        Model = ""
        getDynamicDetail()
        getDynamicLikes()
        getDynamicComments()
    }

    // The author of the post gets a one-item menu to delete the whole post; any other viewer gets
    // the report menu.
    override fun onRightClick(v: View?) {
        if (SpConfigUtils.getUserId() == UserId.toString()) {
            showDelDialog("bbs", id)
        } else {
            showMoreDialog()
        }
    }

    // Uses only cached fixes and never requests updates. It first picks the fix with the smallest
    // accuracy radius among the enabled providers. If none has a fix, it tries the provider that
    // getBestProvider returns for a coarse, low-power Criteria. It then reverse-geocodes the
    // chosen fix into city.
    private fun getLastKnownLocation() {
        // 0 is PackageManager.PERMISSION_GRANTED. Fine and coarse location must both be granted;
        // otherwise the method returns and latitude, longitude and city keep their defaults.
        if (ActivityCompat.checkSelfPermission(
                this,
                "android.permission.ACCESS_FINE_LOCATION"
            ) != 0 || ActivityCompat.checkSelfPermission(
                this, "android.permission.ACCESS_COARSE_LOCATION"
            ) != 0
        ) {
            return
        }
        //实例化位置服务管理者
        val mLocationManager = applicationContext.getSystemService(LOCATION_SERVICE) as LocationManager
        //获取所有可用的定位提供者
        val providers = mLocationManager.getProviders(true)
        var bestLocation: Location? = null
        //遍历提供者查找最后一次的最好的位置信息
        for (provider in providers) {
            //根据提供者取出最后一次位置信息
            val lastKnownLocation = mLocationManager.getLastKnownLocation(provider)
            // Providers without a cached fix are skipped, so bestLocation stays null if no
            // provider has one.
            if (lastKnownLocation == null) {
                continue
            }
            //遍历进行获取最精确的位置
            if (bestLocation == null || lastKnownLocation.accuracy < bestLocation.accuracy) {
                // The strict less-than picks the smaller radius, so an 8 m fix replaces a 30 m
                // one; when two fixes have equal accuracy, the earlier provider wins.
                bestLocation = lastKnownLocation
            }
        }
        //判断是否已经获取到位置信息
        if (bestLocation == null) {
            //创建位置服务需要的标准
            val criteria = Criteria()
            //设置定位精度为粗略
            criteria.accuracy = Criteria.ACCURACY_COARSE
            //设置不需要获取海拔方向数据
            criteria.isAltitudeRequired = false
            //设置不需要获得方位信息
            criteria.isBearingRequired = false
            //设置允许产生资费
            criteria.isCostAllowed = true
            //设置需要低功耗
            criteria.powerRequirement = Criteria.POWER_LOW
            //根据标准取得最合适的提供者的名称
            val provider = mLocationManager.getBestProvider(criteria, true)
            // getBestProvider returns null when no enabled provider matches. TextUtils.isEmpty
            // treats null and "" alike, and the let adds a second null guard.
            if (!TextUtils.isEmpty(provider)) {
                //根据提供者获取当前位置信息
                bestLocation = provider?.let { mLocationManager.getLastKnownLocation(it) }
            }
        }
        //根据位置解析城市并显示
        if (bestLocation != null) {
            val lat = bestLocation.latitude
            val lng = bestLocation.longitude
            latitude = lat
            longitude = lng
            // When getAddress returns null, the coordinates are still stored but city becomes
            // "保密".
            val geocoder = LocationUtils.getAddress(lat, lng)
            if (geocoder == null) {
                city = "保密"
            } else {
                // The safe call with "== true" turns a null locality into false. A locality that
                // is null or lacks "市" therefore falls through to subAdminArea, and then to "保密".
                city = if (geocoder.locality?.contains("市") == true) {
                    geocoder.locality
                } else {
                    geocoder.subAdminArea ?: "保密"
                }
            }
            // findViewById returns null when the current layout has no view with this id; in that
            // case the city is only stored and not displayed.
            if (findViewById<SettingBar>(R.id.sb_dynamic_add_location) != null) {
                findViewById<SettingBar>(R.id.sb_dynamic_add_location)?.setRightText(city)
            }
        }
    }

    // Fetches the post and fills in the author, address line, text, media, counts, like icon and
    // follow button. Like, follow and delete call it again after they succeed; each call simply
    // reassigns every view.
    fun getDynamicDetail() {
        EasyHttp.post(this)
            .api(DynamicRequest.DynamicDetailApi().setId(id.toString()))
            .request(object : HttpCallbackProxy<HttpData<DynamicDetail>>(this) {
                override fun onHttpSuccess(result: HttpData<DynamicDetail>?) {
                    // A null result leaves mDynamicInfo, UserId and every view unchanged.
                    if (result != null) {
                        val data = result.data
                        // mDynamicInfo is first assigned here. setFollow reads
                        // mDynamicInfo.user_id, so it does nothing before this callback has run
                        // once.
                        mDynamicInfo = data.info
                        UserId = mDynamicInfo.user_id
                        Glide.with(context)
                            .load(mDynamicInfo.user.avatar)
                            .circleCrop()
                            .into(findViewById<AppCompatImageView>(R.id.iv_dynamic_details_img))
                        findViewById<AppCompatTextView>(R.id.tv_dynamic_details_name).text =
                            mDynamicInfo.user.nickname
                        // openswitch 1 puts the stored address before the formatted time; any
                        // other value puts "保密" in its place.
                        if (mDynamicInfo.openswitch == 1) {
                            findViewById<AppCompatTextView>(R.id.tv_dynamic_details_address).text =
                                mDynamicInfo.address + " • " + ConstantUtils.getTimeStr(
                                    mDynamicInfo.time_str
                                )
                        } else {
                            findViewById<AppCompatTextView>(R.id.tv_dynamic_details_address).text = "保密 • " +
                                    ConstantUtils.getTimeStr(
                                        mDynamicInfo.time_str
                                    )
                        }
                        findViewById<AppCompatTextView>(R.id.tv_dynamic_details_content).text =
                            mDynamicInfo.content
                        val imagesUrl = mDynamicInfo.images_url
                        // With no URLs, both the image grid and the video block are hidden. With
                        // exactly one URL ending in "mp4", only the video block shows, with a
                        // thumbnail loaded from that URL. One other URL, or two or more URLs, go
                        // to the grid, and with two or more no "mp4" check is made.
                        if (imagesUrl.isEmpty()) {
                            findViewById<SudokuImageLayout>(R.id.si_dynamic_details_image).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.video_rl).visibility = View.GONE
                        } else if (imagesUrl.size == 1) {
                            if (imagesUrl[0].endsWith("mp4")) {
                                findViewById<SudokuImageLayout>(R.id.si_dynamic_details_image).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.video_rl).visibility =
                                        View.VISIBLE
                                ImageLoadHelper.glideShowCornerImageWithUrl(
                                    this@DynamicDetailsActivity,
                                    imagesUrl[0],
                                    findViewById<ImageView>(R.id.video_pic)
                                )
                                // Read by onClick when video_pic is tapped.
                                videoPath = imagesUrl[0]
                            } else {
                                findViewById<SudokuImageLayout>(R.id.si_dynamic_details_image).visibility =
                                        View.VISIBLE
                                findViewById<RelativeLayout>(R.id.video_rl).visibility = View.GONE
                                findViewById<SudokuImageLayout>(R.id.si_dynamic_details_image).setImageUrls(
                                    imagesUrl as ArrayList<String>
                                )
                            }
                        } else {
                            findViewById<SudokuImageLayout>(R.id.si_dynamic_details_image).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.video_rl).visibility = View.GONE
                            findViewById<SudokuImageLayout>(R.id.si_dynamic_details_image).setImageUrls(
                                imagesUrl as ArrayList<String>
                            )
                        }
                        // Both counts come from this response, so after a like the new number
                        // appears only once setDynamicLike's refresh returns.
                        findViewById<AppCompatTextView>(R.id.tv_dynamic_details_like).text =
                            mDynamicInfo.likes.toString()
                        findViewById<AppCompatTextView>(R.id.tv_dynamic_details_message).text =
                            mDynamicInfo.comments.toString()
                        // is_like 0 selects dynamic_like_ic and any other value selects
                        // dynamic_unlike_ic; the drawable sits to the left of the count text.
                        if (mDynamicInfo.is_like == 0) {
                            val icLike = ContextCompat.getDrawable(
                                this@DynamicDetailsActivity,
                                R.mipmap.dynamic_like_ic
                            )
                            findViewById<AppCompatTextView>(R.id.tv_dynamic_details_like).setCompoundDrawablesWithIntrinsicBounds(
                                icLike,
                                null,
                                null,
                                null
                            )
                        } else {
                            val icLike = ContextCompat.getDrawable(
                                this@DynamicDetailsActivity,
                                R.mipmap.dynamic_unlike_ic
                            )
                            findViewById<AppCompatTextView>(R.id.tv_dynamic_details_like).setCompoundDrawablesWithIntrinsicBounds(
                                icLike,
                                null,
                                null,
                                null
                            )
                        }
                        // is_follow 0 selects the not-followed background; any non-zero value
                        // selects the followed one.
                        if (mDynamicInfo.is_follow == 0) {
                            findViewById<AppCompatImageButton>(R.id.tv_dynamic_details_follow).setBackgroundResource(R.mipmap.dynamic_follow_not_ic)
                        } else {
                            findViewById<AppCompatImageButton>(R.id.tv_dynamic_details_follow).setBackgroundResource(R.mipmap.dynamic_follow_ic)
                        }
                    }
                }
            })
    }

    // Only initData calls this, so the like row shows the likers as they were when the screen
    // opened.
    private fun getDynamicLikes() {
        EasyHttp.post(this)
            .api(DynamicRequest.DynamicLikesApi().setId(id.toString()))
            .request(object : HttpCallbackProxy<HttpData<DynamicLikesEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<DynamicLikesEntity>?) {
                    if (result != null) {
                        // Copies the response list into a new ArrayList that this class creates
                        // and then hands to the adapter.
                        val list: MutableList<DynamicLikesData> = ArrayList<DynamicLikesData>()
                        list.addAll(result.data.data)
                        mDynamicDetailsLikeAdapter.setData(list)
                    }
                }
            })
    }

    // Sends the same type "bbs" request whatever is_like currently holds. On success it shows the
    // server message and redraws the icon and count through getDynamicDetail.
    private fun setDynamicLike() {
        EasyHttp.post(this)
            .api(DynamicRequest.DynamicLikeApi().setId(id.toString()).setType("bbs"))
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(result: HttpData<*>?) {
                    if (result != null) {
                        toast(result.msg)
                        getDynamicDetail()
                        LiveEventBus.get<String>("update_dynamic").post("")
                    }
                }
            })
    }

    // Asks for page PageNum with 20 rows and type "bbs"; it also runs again after a comment is
    // added or deleted.
    fun getDynamicComments() {
        EasyHttp.post(this)
            .api(
                DynamicRequest.DynamicCommentsApi().setId(id.toString())
                    .setListRows("20")
                    .setPage(PageNum.toString())
                    .setType("bbs")
            )
            .request(object : HttpCallbackProxy<HttpData<DynamicCommentsEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<DynamicCommentsEntity>?) {
                    if (result != null) {
                        val list: MutableList<DynamicCommentsData> = ArrayList<DynamicCommentsData>()
                        list.addAll(result.data.data)
                        // An empty page shows 0 in the header and the empty hint. The adapter
                        // still gets the empty list, so a deleted last comment disappears.
                        if (list.size == 0) {
                            findViewById<AppCompatTextView>(R.id.tv_dynamic_details_comments).text =
                                getString(
                                    R.string.dynamic_new_comment
                                ).format(0)
                            mDynamicCommentsAdapter.setData(list)
                            showLayout(R.drawable.hint_empty_ic, R.string.hint_layout_no_data, null)
                        } else {
                            // The header uses result.data.total, not the page size, so with 35 in
                            // total and 20 on this page it shows 35.
                            findViewById<AppCompatTextView>(R.id.tv_dynamic_details_comments).text =
                                getString(
                                    R.string.dynamic_new_comment
                                ).format(result.data.total)
                            mDynamicCommentsAdapter.setData(list)
                            showComplete()
                        }
                    }
                }
            })
    }

    // Sends the comment after passing it through OtherUtil.removeSpace, together with the
    // coordinates and city from getLastKnownLocation. On success it reloads the comment list.
    private fun setDynamicComment(comment: String) {
        EasyHttp.post(this)
            .api(
                DynamicRequest.DynamicCommentApi().setId(id.toString())
                    .setContent(OtherUtil.removeSpace(comment))
                    .setLatitude(latitude.toString())
                    .setLongitude(longitude.toString())
                    .setAddress(city)
                    .setType("bbs")
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(result: HttpData<*>?) {
                    if (result != null) {
                        toast(result.msg)
                        getDynamicComments()
                        LiveEventBus.get<String>("update_dynamic").post("")
                    }
                }
            })
    }

    // Follows the poster's user_id from the last detail response, not the post id. The request is
    // the same whether or not is_follow is set, and success redraws the button through
    // getDynamicDetail.
    private fun setFollow() {
        if (!::mDynamicInfo.isInitialized) {
            return
        }
        EasyHttp.post(this)
            .api(UserOperationRequest.UserFollowApi().setId(mDynamicInfo.user_id.toString()))
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(result: HttpData<*>?) {
                    if (result != null) {
                        toast(result.msg)
                        getDynamicDetail()
                        LiveEventBus.get<String>("update_dynamic").post("")
                    }
                }
            })
    }

    // The id parameter shadows the field, so for "comment" it is the comment's id. After a success
    // it calls getDynamicDetail for every type, then finishes the screen for "bbs" or reloads
    // comments for "comment".
    private fun setDelCon(type: String, id: Int) {
        EasyHttp.post(this)
            .api(DynamicRequest.DelConApi().setId(id.toString()).setType(type))
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(result: HttpData<*>?) {
                    if (result != null) {
                        toast(result.msg)
                        getDynamicDetail()
                        if (type == "bbs") {
                            finish()
                            LiveEventBus.get<String>("update_dynamic").post("")
                        } else if (type == "comment") {
                            getDynamicComments()
                        }
                    }
                }
            })
    }

    // The menu has one entry; position 0 opens ReportActivity with type "bbs" and the post id as a
    // string.
    private fun showMoreDialog() {
        val data = ArrayList<String>()
        data.add(getString(R.string.dynamic_report))
        MenuDialog.Builder(this)
            .setList(data)
            .setListener(object : MenuDialog.OnListener<String?> {
                override fun onSelected(dialog: BaseDialog?, position: Int, data: String?) {
                    when (position) {
                        0 -> ReportActivity.start("bbs", id.toString())
                    }
                }

                override fun onCancel(dialog: BaseDialog) {}
            })
            .show()
    }

    // The label depends on type, and a type other than the two known ones gives an empty list.
    // Picking the entry calls setDelCon at once, with no second confirmation.
    private fun showDelDialog(type: String, id: Int) {
        val data = ArrayList<String>()
        if (type == "bbs") {
            data.add("删除动态")
        } else if (type == "comment") {
            data.add("删除评论")
        }
        MenuDialog.Builder(this)
            .setList(data)
            .setListener(object : MenuDialog.OnListener<String?> {
                override fun onSelected(dialog: BaseDialog?, position: Int, data: String?) {
                    setDelCon(type, id)
                }

                override fun onCancel(dialog: BaseDialog) {}
            })
            .show()
    }

    // This is the layout that showLayout and showComplete in getDynamicComments act on.
    override fun getHintLayout(): HintLayout {
        return hl_dynamiccomments_hint
    }

    // Only ids registered in initView reach this method, and ids not matched in the when are
    // ignored.
    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.video_pic ->         // 跳转视频播放
                VideoPlayActivity.start(this, videoPath, "视频")
            R.id.tv_dynamic_details_follow ->         //添加关注
                setFollow()
            R.id.tv_dynamic_details_like ->         // 点赞
                setDynamicLike()
            R.id.ll_dynamic_details_like ->         // 喜欢列表
                DynamicLikesActivity.start(id)
            R.id.ll_dynamic_details, R.id.ll_dynamic_details_send ->         // 评论
                initInputTextMsgDialog()
        }
    }

    // dismissInputDialog runs first and sets the field to null, so each open builds a new
    // InputTextMsgDialog with a fresh send listener. A null message is dropped; any other text
    // goes to setDynamicComment.
    private fun initInputTextMsgDialog() {
        dismissInputDialog()
        if (mInputTextMsgDialog == null) {
            mInputTextMsgDialog = InputTextMsgDialog(this, R.style.dialog_center)
            if (mInputTextMsgDialog != null) {
                mInputTextMsgDialog!!.setmOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                    override fun onTextSend(msg: String?) {
                        if (msg != null) {
                            setDynamicComment(msg)
                        }
                    }

                    override fun dismiss() {}
                })
            }
        }
        showInputTextMsgDialog()
    }

    // Dismisses the dialog if it is showing, cancels it, and drops the reference so the next open
    // builds a new one.
    private fun dismissInputDialog() {
        if (mInputTextMsgDialog != null) {
            if (mInputTextMsgDialog!!.isShowing) {
                mInputTextMsgDialog!!.dismiss()
            }
            mInputTextMsgDialog!!.cancel()
            mInputTextMsgDialog = null
        }
    }

    private fun showInputTextMsgDialog() {
        if (mInputTextMsgDialog != null) {
            mInputTextMsgDialog!!.show()
        }
    }

    // Only the comment list is handled. It compares the viewer with the post's author (UserId), so
    // the author gets a delete menu for any comment, and everyone else opens
    // DynamicCommentDetailsActivity with that comment's id.
    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        when (recyclerView) {
            rl_dynamic_details_comments_list -> {
                val value = SpConfigUtils.getUserId() == UserId.toString()
                if (value) {
                    showDelDialog("comment", mDynamicCommentsAdapter.getItem(position).id)
                } else {
                    DynamicCommentDetailsActivity
                        .start(mDynamicCommentsAdapter.getItem(position).id)
                }
            }
        }
    }


}
