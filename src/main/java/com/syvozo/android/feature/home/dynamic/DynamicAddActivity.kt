/*
 * Lets the user compose a post from text, up to nine images or one video, and an optional
 * location, then uploads the media and submits the post. mData is the list behind the media grid:
 * local paths plus an "image_add" tile, which onResume, the click handlers and the pickers add and
 * remove. mVideoData follows a single video from its local path to its server URL. The right title
 * button runs uploadAllImage, which uploads each path; once every URL has arrived, pusDynamicAdd
 * sends the post with those URLs, the coordinates, the city and the visibility type. Coordinates
 * and city are read from last known fixes after location permission is granted.
 */
package com.syvozo.android.feature.home.dynamic

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.dynamic.adapter.DynamicAddImageAdapter
import com.syvozo.android.feature.home.dynamic.entity.ImageUrlEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.CommonRequest
import com.syvozo.android.http.request.DynamicRequest
import com.syvozo.android.other.LocationUtils
import com.syvozo.android.permission.PermissionManager
import com.syvozo.android.ui.activity.ImageSelectActivity
import com.syvozo.android.ui.activity.VideoSelectActivity
import com.syvozo.android.ui.dialog.MenuDialog
import com.syvozo.android.ui.dialog.MessageDialog
import com.syvozo.base.BaseAdapter
import com.syvozo.base.BaseDialog
import com.syvozo.base.widget.layout.SettingBar
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.syvozo.base.widget.view.RegexEditText
import com.blankj.utilcode.util.ToastUtils
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.jeremyliao.liveeventbus.LiveEventBus
import okhttp3.Call
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Handles its own grid taps and long presses, which is why it is registered as both listeners on
 * the media adapter in initView.
 */
class DynamicAddActivity : MyActivity(), BaseAdapter.OnItemClickListener, BaseAdapter.OnItemLongClickListener {


    private lateinit var mDynamicAddImageAdapter: DynamicAddImageAdapter
    /**
     * Visibility flag sent as the post's open switch: 1 after the open option is granted location
     * permission, 0 after the privacy option is chosen.
     */
    var type = 0
    /**
     * Grid contents in display order: local media paths, or after a successful video upload the
     * video's local path, plus at most one "image_add" tile, normally last.
     */
    val mData: MutableList<String> = ArrayList()
    /**
     * Empty when no video is chosen; otherwise the local path until the upload succeeds, then the
     * server URL returned for it.
     */
    var mVideoData = ""
    /**
     * Server URLs gathered by one upload batch; pusDynamicAdd joins them into the images field.
     */
    val mImageUrlList: MutableList<String> = ArrayList()
    /**
     * Location label shown and sent with the post; it keeps "保密" until a geocoded city replaces
     * it.
     */
    var city = "保密"
    private val textNum = 200
    private var latitude = 0.00
    private var longitude = 0.00
    /**
     * Incremented on each upload attempt so that responses from an earlier attempt can recognise
     * themselves as stale and be ignored.
     */
    private var uploadBatch = 0

    override fun initView() {
        mDynamicAddImageAdapter =
            DynamicAddImageAdapter(context)
        mDynamicAddImageAdapter.setOnItemClickListener(this)
        mDynamicAddImageAdapter.setOnItemLongClickListener(this)
        findViewById<WrapRecyclerView>(
            R.id.rl_dynamic_details_add_list
        ).adapter = mDynamicAddImageAdapter
        setOnClickListener(
            R.id.sb_dynamic_add_open,
            R.id.sb_dynamic_add_privacy,
            R.id.rb_dynamic_add_open,
            R.id.rb_dynamic_add_privacy
        )
        // Enforces the textNum limit while typing and keeps the counter label in step with the
        // text length.
        findViewById<RegexEditText>(R.id.et_dynamic_add_conent).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val str = findViewById<RegexEditText>(
                        R.id.et_dynamic_add_conent
                    ).text!!
                    val index = str.length
                    findViewById<AppCompatTextView>(R.id.tv_dynamic_add_num).text =
                        "$index/$textNum"
                    // Example: pasting to reach 205 characters keeps the first 200 and puts the
                    // cursor at its old end, or at 200 if it was further on. The setText call
                    // fires this watcher again with length 200, which fails this test, so
                    // truncation does not repeat.
                    if (index > textNum) {
                        this@DynamicAddActivity.toast(
                            this@DynamicAddActivity.getString(
                                R.string.common_word_limit
                            )
                        )
                        // 超过最大数字，强制截断
                        var selEndIndex = Selection.getSelectionEnd(str)
                        val newStr = str.toString().substring(0, textNum)
                        findViewById<RegexEditText>(R.id.et_dynamic_add_conent)
                            .setText(newStr)
                        val newEditable = findViewById<RegexEditText>(
                            R.id.et_dynamic_add_conent
                        ).text!!

                        // 新字符串的长度
                        val newLen = newEditable.length
                        // The cursor offset from the longer text can point past the truncated
                        // text, and setSelection needs an offset inside it, so the offset is
                        // clamped.
                        if (selEndIndex > newLen) {
                            selEndIndex = newEditable.length
                        }
                        Selection.setSelection(newEditable, selEndIndex)
                    }
                }

                override fun afterTextChanged(s: Editable) {

                }
            })
    }

    /**
     * Resets the counter label and empties the grid list; onResume then supplies the add tile.
     */
    override fun initData() {
        findViewById<AppCompatTextView>(R.id.tv_dynamic_add_num).text =
            "0/$textNum"
        mData.clear()

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dynamic_add
    }

    /**
     * The title bar's right button starts submission, beginning with the media upload.
     */
    override fun onRightClick(view: View) {
        uploadAllImage()
    }

    /**
     * Restores the add tile whenever the screen becomes visible, provided there is room (fewer
     * than nine entries), no tile is already present and no video is chosen.
     */
    override fun onResume() {
        super.onResume()
        if (mData.size < 9 && !mData.contains("image_add") && mVideoData.isEmpty()) {
            mData.add("image_add")
            mDynamicAddImageAdapter.setData(mData)
        }
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            // The open option only takes effect when location permission is fully granted; on a
            // partial grant the radio buttons, city and type stay unchanged.
            R.id.sb_dynamic_add_open, R.id.rb_dynamic_add_open -> {
                PermissionManager.requestLocationPermission(object : PermissionManager.PermissionListener {
                    override fun onPermissionGranted(allGranted: Boolean) {
                        if (allGranted) {
                            // Runs synchronously, so city already holds any newly geocoded value
                            // when the label is set two lines below.
                            getLastKnownLocation()
                            findViewById<RadioButton>(R.id.rb_dynamic_add_open).isChecked = true
                            findViewById<RadioButton>(R.id.rb_dynamic_add_privacy).isChecked = false
                            findViewById<SettingBar>(R.id.sb_dynamic_add_location)?.setRightText(city)
                            type = 1
                        }
                    }
                })
            }
            // Needs no permission; it only flips the radio buttons, shows "保密" on the location bar
            // and sets type to 0.
            R.id.sb_dynamic_add_privacy, R.id.rb_dynamic_add_privacy -> {
                findViewById<RadioButton>(R.id.rb_dynamic_add_open).isChecked = false
                findViewById<RadioButton>(R.id.rb_dynamic_add_privacy).isChecked = true
                findViewById<SettingBar>(R.id.sb_dynamic_add_location)?.setRightText("保密")
                type = 0

            }
        }
    }


    /**
     * Picks the most accurate cached fix instead of requesting a new one, and stores its
     * coordinates and a city name from it. Nothing happens without both fine and coarse
     * permission, and latitude, longitude and city keep their previous values if no fix is found.
     */
    fun getLastKnownLocation() {
        //获取地理位置管理器

        var location: Location? = null

        //权限判断是为了防止报错。
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val mLocationManager =
                getApplicationContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager

            //获取所有可用的位置提供器
            val providers: List<String> = mLocationManager.getProviders(true)
            // Keeps the fix with the smallest accuracy value; Location.accuracy is a radius in
            // metres, so smaller means more precise. Providers with no cached fix are skipped.
            for (provider in providers) {
                val l: Location? = mLocationManager.getLastKnownLocation(provider) ?: continue
                if (location == null || l!!.accuracy < location.accuracy) {
                    location = l
                }
            }
            // Falls back to the best enabled provider for coarse, low-power criteria and uses its
            // cached fix, which may still be null.
            if (location == null) {
                //则设置查询条件
                val criteria = Criteria()

                //获取最佳服务对象
                criteria.accuracy =
                    Criteria.ACCURACY_COARSE //设置查询精度。超高精度、高精度、中等精度...
                criteria.isAltitudeRequired = false //设置是否要求海拔
                criteria.isBearingRequired = false //设置是否要求方位
                criteria.isCostAllowed = true //设置是否允许运营商收费
                criteria.powerRequirement =
                    Criteria.POWER_LOW //设置对电源的需求。高耗电、中耗电、低耗电
                val provider = mLocationManager.getBestProvider(criteria, true)
                if (!TextUtils.isEmpty(provider)) {
                    location = mLocationManager.getLastKnownLocation(provider!!)
                }
            }
            // 获取地址
            if (location != null) {
                latitude = location.latitude
                longitude = location.longitude
                val address = LocationUtils.getAddress(location.latitude, location.longitude)
                if (address == null) {
                    city = "保密"
                } else {
                    // A locality containing "市" is used directly; otherwise the sub-admin area is
                    // used, and "保密" when that is missing too.
                    city = if (address.locality?.contains("市") == true) {
                        address.locality
                    } else {
                        address.subAdminArea ?: "保密"
                    }
                }
                findViewById<SettingBar>(R.id.sb_dynamic_add_location)?.setRightText(city)

            }
        }
    }

    /**
     * Only the add tile reacts to taps. With an empty grid it offers a choice between video and
     * images; with images already present it opens the image picker directly.
     */
    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        if (mData[position] == "image_add") {
            if (mData.size == 1) {
                showMoreDialog()
            } else if (mData.size > 9) {
                toast(
                    String.format(
                        getString(R.string.image_select_max_hint),
                        9
                    )
                )
            } else {
                // The tile is removed first so that the picker's limit counts only real images.
                // Example: four images plus the tile leaves four, so up to five more can be
                // picked; the tile is re-added after the picks only while fewer than nine entries
                // remain.
                mData.remove("image_add")
                ImageSelectActivity.start(this, 9 - mData.size) { data ->
                    if (data.isNotEmpty()) {
                        mData.addAll(data)
                        if (mData.size < 9) {
                            mData.add("image_add")
                        }
                        mDynamicAddImageAdapter.setData(mData)
                    }
                }
            }
        }

    }

    /**
     * Returning false for the add tile leaves the long press unconsumed; any other item asks for
     * confirmation before it is removed.
     */
    override fun onItemLongClick(recyclerView: RecyclerView, itemView: View, position: Int): Boolean {
        if (mData[position] == "image_add") {
            return false
        } else {
            if (mVideoData.isNotEmpty()) {
                // A video is the only media item, so deleting it empties the list and restores the
                // add tile, which makes both media types selectable again.
                MessageDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("确定要删除这条视屏吗？")
                    .setListener { dialog: BaseDialog? ->
                        mVideoData = ""
                        mData.clear()
                        mData.add("image_add")
                        mDynamicAddImageAdapter.setData(mData)
                    }
                    .show()
            } else {
                MessageDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("确定要删除张图片吗？")
                    .setListener { dialog: BaseDialog? ->
                        if (!mData.contains("image_add")) {
                            mData.removeAt(position)
                            mData.add("image_add")
                        } else {
                            mData.removeAt(position)
                        }
                        mDynamicAddImageAdapter.setData(mData)
                    }
                    .show()
            }
        }
        return true


    }

    /**
     * 上传图片
     */
    private fun uploadAllImage() {
        try {
            mData.remove("image_add")
            // An empty grid stops here; the tile is put back so the user can still add media.
            if (mData.size == 0) {
                toast("图片不能为空")
                mData.add("image_add")

                return
            }
            mImageUrlList.clear()
            // A picked video that has finished uploading is posted by its URL, not sent again.
            if (mVideoData.isNotEmpty() && !mData.contains(mVideoData)) {
                mImageUrlList.add(mVideoData)
                pusDynamicAdd()
                return
            }
            // Each response closure captures this batch number; after a later call raises
            // uploadBatch, results from this round are dropped rather than counted toward the new
            // round.
            val batch = ++uploadBatch
            mData.forEachIndexed { _, s ->
                val file = File(s)

                val configClient = EasyConfig.getInstance().getClient()
                val build = configClient.newBuilder()
                build.readTimeout(30000, TimeUnit.MILLISECONDS)
                build.writeTimeout(30000, TimeUnit.MILLISECONDS)
                build.connectTimeout(30000, TimeUnit.MILLISECONDS)
                // Requests run concurrently, so URLs are appended in the order their responses
                // arrive, not the order of the grid.
                EasyHttp.post(this@DynamicAddActivity)
                    .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("bbs"))
                    .request(object :
                        HttpCallbackProxy<HttpData<ImageUrlEntity>>(this@DynamicAddActivity) {
                        override fun onHttpSuccess(result: HttpData<ImageUrlEntity>) {
                            if (batch != uploadBatch) return
                            showDialog()
                            mImageUrlList.add(result.data.url)
                            // Completion test: with three files, the third successful response
                            // makes the sizes equal at three and triggers the post.
                            if (mImageUrlList.size == mData.size) {
                                pusDynamicAdd()
                            }
                        }

                        // Runs after each request ends, whether it succeeded or failed, so the
                        // loading dialog is hidden every time.
                        override fun onHttpEnd(call: Call) {
                            super.onHttpEnd(call)
                            hideDialog()
                        }
                    })

            }
        } catch (e: Exception) {
            ToastUtils.showShort("图片加载错误")
        }


    }

    /**
     * Submits the post using the collected URLs. Its success toasts the server message, broadcasts
     * on "update_dynamic" so listeners can refresh, and closes the screen.
     */
    fun pusDynamicAdd() {
        var images = ""
        // Each URL is preceded by ";", so the URLs a and b produce ";a;b" with a leading
        // separator.
        mImageUrlList.forEachIndexed { _, s ->
            images = "$images;$s"
        }

        EasyHttp.post(this)
            .api(
                DynamicRequest.DynamicAddApi()
                    .setContent(
                        findViewById<RegexEditText>(
                            R.id.et_dynamic_add_conent
                        ).text.toString().trim()
                    )
                    .setImages(images)
                    .setLatitude(latitude.toString())
                    .setLongitude(longitude.toString())
                    .setAddress(city)
                    .setOpenswitch(type.toString())
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(this@DynamicAddActivity) {
                override fun onHttpSuccess(result: HttpData<*>) {
                    toast(result.msg)
                    LiveEventBus.get<String>("update_dynamic").post("")
                    finish()
                }

                override fun onHttpEnd(call: Call) {
                    super.onHttpEnd(call)
                    hideDialog()
                }
            })

    }

    /**
     * 多选对话框
     */
    private fun showMoreDialog() {
        val data: MutableList<String> = ArrayList()
        data.add("视频")
        data.add("图片")
        MenuDialog.Builder(context)
            .setList(data)
            .setCancel("取消")
            // 设置全局监听
            .setListener(object : MenuDialog.OnListener<String?> {
                override fun onSelected(dialog: BaseDialog?, position: Int, data: String?) {
                    when (position) {
                        0 -> {
                            // Only the first selected video is used. It is shown in the grid at
                            // once and uploaded immediately, so the later submission can send its
                            // URL directly.
                            VideoSelectActivity.start(this@DynamicAddActivity) { data ->
                                val build = EasyConfig.getInstance().getClient().newBuilder()
                                build.readTimeout(30000, TimeUnit.MILLISECONDS)
                                build.writeTimeout(30000, TimeUnit.MILLISECONDS)
                                build.connectTimeout(30000, TimeUnit.MILLISECONDS)
                                var file = File(data[0].videoPath)
                                // The video takes the add tile's place and none is re-added, so no
                                // more media can be added; mVideoData holds the local path until
                                // the upload succeeds and then gets the server URL.
                                mData.remove("image_add")
                                val videoPath = data[0].videoPath
                                mData.add(videoPath)
                                mVideoData = videoPath
                                mDynamicAddImageAdapter.setData(mData)
                                showDialog()
                                // 上传视屏
                                EasyHttp.post(this@DynamicAddActivity)
                                    .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("bbs"))
                                    .request(object :
                                        HttpCallbackProxy<HttpData<ImageUrlEntity>>(this@DynamicAddActivity) {
                                        override fun onHttpSuccess(result: HttpData<ImageUrlEntity>) {
                                            // Replacing the local path with the URL makes
                                            // mVideoData differ from the grid entry, which is the
                                            // condition uploadAllImage tests to post the video by
                                            // URL.
                                            mVideoData = result.data.url
                                            hideDialog()
                                        }

                                        // On failure mVideoData keeps the local path, so a later
                                        // submission treats the video as not yet uploaded.
                                        override fun onHttpFail(throwable: Throwable) {
                                            hideDialog()
                                            toast("上传失败")
                                            super.onHttpFail(throwable)
                                        }
                                    })


                            }
                        }
                        1 -> {
                            // Same flow as the grid's image path: the tile is replaced by the
                            // picks and is re-added only while fewer than nine entries remain.
                            ImageSelectActivity.start(this@DynamicAddActivity, 9 - mData.size) { data ->
                                if (data.isNotEmpty()) {
                                    mData.remove("image_add")
                                    mData.addAll(data)
                                    if (mData.size < 9) {
                                        mData.add("image_add")
                                    }
                                    mDynamicAddImageAdapter.setData(mData)
                                }
                            }
                        }
                    }
                }

                // Cancelling leaves the grid unchanged, with just the add tile.
                override fun onCancel(dialog: BaseDialog?) {

                }
            })
            .show()
    }


}
