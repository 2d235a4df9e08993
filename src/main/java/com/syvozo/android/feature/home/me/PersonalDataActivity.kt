/*
 * Lets the signed-in user view and edit their profile and photo wall. initData loads both from the
 * server. Edits go into the shared mUserInfoEntity and the on-screen text, and one save request
 * sends them when the title bar's right button is pressed. Avatar and wall images go through image
 * selection and then UCrop cropping under request codes 1001 and 1002. onActivityResult uploads
 * the cropped file, and the upload callback either sets the avatar or registers a wall photo and
 * reloads the wall. After a successful save, the stored nickname and avatar are updated, the
 * Tencent IM self profile is rebuilt from stored preferences, and the activity finishes.
 */
package com.syvozo.android.feature.home.me

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.dynamic.adapter.PhotoAdapter
import com.syvozo.android.feature.home.dynamic.entity.ImageUrlEntity
import com.syvozo.android.feature.home.dynamic.entity.PhotoData
import com.syvozo.android.feature.home.dynamic.entity.PhotoEntity
import com.syvozo.android.feature.home.dynamic.entity.UserInfoEntity
import com.syvozo.android.feature.login.entity.LoginEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.CommonRequest
import com.syvozo.android.http.request.DynamicRequest
import com.syvozo.android.http.request.LoginRequest
import com.syvozo.android.other.ConstantUtils
import com.syvozo.android.other.OtherUtil
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.ImagePreviewActivity
import com.syvozo.android.ui.activity.ImageSelectActivity
import com.syvozo.android.ui.dialog.AddressDialog
import com.syvozo.android.ui.dialog.DateDialog
import com.syvozo.android.ui.dialog.InputDialog
import com.syvozo.android.ui.dialog.MessageDialog
import com.syvozo.base.BaseAdapter
import com.syvozo.base.BaseDialog
import com.syvozo.base.widget.layout.SettingBar
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.yalantis.ucrop.UCrop
import okhttp3.Call
import java.io.File
import java.net.URI
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 *    desc   : 个人资料界面
 */
class PersonalDataActivity : MyActivity(),
    BaseAdapter.OnItemClickListener, BaseAdapter.OnItemLongClickListener {

    /**
     * Backs the photo wall. Item 0 may be a placeholder whose file_path_image is "image_add", and
     * click, long-click and delete handling all check for it.
     */
    lateinit var mPhotoAdapter: PhotoAdapter
    /**
     * Assigned only in getUserInfo's success callback, so the edit handlers and setPerfectInfo
     * depend on that request having completed before they read it.
     */
    internal lateinit var mUserInfoEntity: UserInfoEntity

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_data
    }

    /**
     * The activity listens to the adapter itself, so onItemClick and onItemLongClick compare the
     * RecyclerView against the photo list before acting.
     */
    override fun initView() {
        mPhotoAdapter = PhotoAdapter(context)
        mPhotoAdapter.setOnItemClickListener(this)
        mPhotoAdapter.setOnItemLongClickListener(this)
        findViewById<WrapRecyclerView>(R.id.rv_personal_photo_list).setAdapter(mPhotoAdapter)
        setOnClickListener(
            R.id.sb_personal_data_avatar,
            R.id.iv_personal_data_avater,
            R.id.sb_personal_data_name,
            R.id.sb_personal_data_birthday,
            R.id.sb_personal_data_address,
            R.id.sb_personal_data_signature
        )
    }

    override fun initData() {
        // The two requests are independent and run without any ordering between them.
        getPhotoData()
        getUserInfo()
    }

    @SingleClick
    override fun onClick(v: View?) {
        // Each branch changes only mUserInfoEntity and the displayed text; nothing reaches the
        // server until onRightClick calls setPerfectInfo.
        when (v?.id) {
            //图片选择
            R.id.sb_personal_data_avatar -> {
                ImageSelectActivity.start(this, object : ImageSelectActivity.OnPhotoSelectListener {
                    override fun onSelected(data: ArrayList<String?>) {
                        // Only the first selected path is cropped, and request code 1001 routes
                        // the crop result to the avatar branch of onActivityResult.
                        ConstantUtils.startUCrop(this@PersonalDataActivity, data[0]!!, 1001, 1f, 1f)
                    }
                })
            }

            //名字
            R.id.sb_personal_data_name -> {
                // Prefilled with the current nickname. The result is space-stripped by
                // OtherUtil.removeSpace before it is both stored and shown, and the shown text is
                // what setPerfectInfo checks and sends.
                InputDialog.Builder(this)
                    .setTitle("设置昵称")
                    .setContent(mUserInfoEntity.nickname)
                    .setInputNUmber()
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))
                    .setListener { dialog: BaseDialog?, content: String ->
                        mUserInfoEntity.nickname = OtherUtil.removeSpace(content)
                        findViewById<AppCompatTextView>(R.id.tv_personal_data_name).text = OtherUtil.removeSpace(content)
                    }.show()
            }

            //地址
            R.id.sb_personal_data_address -> {
                AddressDialog.Builder(this)
                    .setIgnoreArea()
                    .setListener(object : AddressDialog.OnListener {
                        // Province and area are ignored. A null city leaves both the entity and
                        // the label unchanged.
                        override fun onSelected(dialog: BaseDialog?, province: String?, city: String?, area: String?) {
                            if (city != null) {
                                // 设置城市名称
                                mUserInfoEntity.city = city
                                findViewById<AppCompatTextView>(R.id.tv_personal_data_address).text = city
                            }
                        }
                    }).show()
            }

            //生日
            R.id.sb_personal_data_birthday -> {
                // The picker opens at a fixed epoch-millisecond initial date.
                DateDialog.Builder(this)
                    .setTitle(getString(R.string.date_title))
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))
                    .setDate(1009814400000L)
                    .setListener(object : DateDialog.OnListener {
                        override fun onSelected(dialog: BaseDialog?, year: Int, month: Int, day: Int) {
                            val date = Calendar.getInstance()
                            date[Calendar.YEAR] = year
                            // The dialog's month is 1-based, while Calendar.MONTH is 0-based. For
                            // example, 15 March 1990 arrives as month 3 and is stored as 2.
                            date[Calendar.MONTH] = month - 1
                            date[Calendar.DAY_OF_MONTH] = day
                            // No zero padding is applied, so the example above is stored as
                            // "1990-3-15", which still splits into three parts for getUserInfo.
                            mUserInfoEntity.birthday = "$year-$month-$day"
                            //获取年龄
                            val age = ConstantUtils.BirthdayToAge(date)
                            mUserInfoEntity.age = age
                            // TimeUtils.getZodiac takes the 1-based month, so it receives the
                            // dialog value unchanged.
                            val constellation = TimeUtils.getZodiac(month, day)
                            mUserInfoEntity.constellation = constellation
                            // The label shows the birthday, four spaces, the age, a '/' and the
                            // constellation, the same layout getUserInfo uses.
                            findViewById<AppCompatTextView>(R.id.tv_personal_data_birthday).text =
                                mUserInfoEntity.birthday.toString() + "    " + mUserInfoEntity.age
                                    .toString() + '/'.toString() + mUserInfoEntity.constellation
                        }
                    })
                    .show()
            }

            //头像
            R.id.iv_personal_data_avater -> {
                // With an avatar URL this opens a preview; otherwise it re-dispatches onClick as
                // the avatar setting bar, which starts image selection.
                if (!TextUtils.isEmpty(mUserInfoEntity.avatar)) {
                    ImagePreviewActivity.start(activity!!, mUserInfoEntity.avatar)
                } else {
                    onClick(findViewById<SettingBar>(R.id.sb_personal_data_avatar))
                }
            }

            //个性签名
            R.id.sb_personal_data_signature -> {
                InputDialog.Builder(this)
                    .setTitle("个性签名")
                    .setContent(mUserInfoEntity.bio)
                    .setHint("请设置个性签名")
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))
                    .setListener { dialog: BaseDialog?, content: String ->
                        mUserInfoEntity.bio = OtherUtil.removeSpace(content)
                        // Stored and shown values match because both pass through removeSpace.
                        findViewById<AppCompatTextView>(R.id.tv_personal_data_signature).text = OtherUtil.removeSpace(content)
                    }.show()
            }

            else -> {}
        }
    }

    override fun onRightClick(v: View?) {
        super.onRightClick(v)
        // The right title-bar button is the only path that saves the profile.
        setPerfectInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //上传裁剪后的图片到服务器
        if (RESULT_OK == resultCode) {
            when (requestCode) {
                //头像
                1001 -> {
                    // The cropped file's Uri is passed on as a string, which uploadAllImage turns
                    // back into a File through java.net.URI.
                    uploadAllImage(1, (if (data != null) UCrop.getOutput(data) else null).toString())
                }

                //照片墙图片
                1002 -> {
                    uploadAllImage(2, (if (data != null) UCrop.getOutput(data) else null).toString())
                }

                else -> {}
            }
        }
    }

    /**
     * 获取用户信息
     */
    @SuppressLint("SetTextI18n")
    private fun getUserInfo() {
        // The user id comes from SpConfigUtils, so this always loads the signed-in user's own
        // profile.
        EasyHttp.post(this)
            .api(DynamicRequest.GetUserInfoApi().setUserId(SpConfigUtils.getUserId()))
            .request(object : HttpCallbackProxy<HttpData<UserInfoEntity>>(this@PersonalDataActivity) {
                override fun onHttpSuccess(result: HttpData<UserInfoEntity>?) {
                    // A null result leaves mUserInfoEntity unassigned.
                    if (result != null) {
                        mUserInfoEntity = result.getData()
                        Glide.with(context)
                            .load(mUserInfoEntity.avatar)
                            .circleCrop()
                            .into(findViewById<AppCompatImageView>(R.id.iv_personal_data_avater))
                        findViewById<AppCompatTextView>(R.id.tv_personal_data_name).text = mUserInfoEntity.nickname
                        // The birthday must have at least three dash-separated numeric parts, or
                        // indexing or Integer.valueOf throws here.
                        val s = result.getData().birthday.split("-")
                        val date = Calendar.getInstance()
                        date[Calendar.YEAR] = Integer.valueOf(s[0])
                        date[Calendar.MONTH] = Integer.valueOf(s[1]) - 1
                        date[Calendar.DAY_OF_MONTH] = Integer.valueOf(s[2])
                        // Shows the server's stored age and constellation rather than
                        // recalculating them.
                        findViewById<AppCompatTextView>(R.id.tv_personal_data_birthday).text =
                            mUserInfoEntity.birthday.toString() + "    " + mUserInfoEntity.age.toString() + '/'
                                .toString() + mUserInfoEntity.constellation
                        // City and bio replace the layout text only when they are non-null.
                        if (mUserInfoEntity.city != null) {
                            findViewById<AppCompatTextView>(R.id.tv_personal_data_address).text = mUserInfoEntity.city
                        }
                        if (mUserInfoEntity.bio != null) {
                            findViewById<AppCompatTextView>(R.id.tv_personal_data_signature).text = mUserInfoEntity.bio
                        }
                        // Gender is saved to preferences because setUserInfo reads it from there
                        // to build the IM nickname.
                        SpConfigUtils.setGender(mUserInfoEntity.gender)
                    }
                }
            })
    }

    /**
     * 上传图片
     */
    private fun uploadAllImage(what: Int, imageUrl: String) {
        // The loading dialog opened here is closed in onHttpEnd.
        showDialog()
        // URI must be an absolute file URI for File(URI) to accept it.
        val file: File = File(URI(imageUrl))
        val builder = EasyConfig.getInstance().client.newBuilder()
        builder.readTimeout(30000, TimeUnit.MILLISECONDS)
        builder.writeTimeout(30000, TimeUnit.MILLISECONDS)
        builder.connectTimeout(30000, TimeUnit.MILLISECONDS)
        // Both the avatar and the wall upload use the event "header"; what alone decides what
        // happens with the result.
        EasyHttp.post(this)
            .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("header"))
            .request(object : HttpCallbackProxy<HttpData<ImageUrlEntity>>(this@PersonalDataActivity) {
                override fun onHttpSuccess(data: HttpData<ImageUrlEntity>) {
                    when (what) {
                        //上传头像
                        1 -> {
                            // The avatar keeps the returned fullurl, while the wall branch uses
                            // url. The avatar reaches the profile server-side only on the next
                            // setPerfectInfo.
                            mUserInfoEntity.avatar = data.getData().fullurl
                            Glide.with(this@PersonalDataActivity)
                                .load(mUserInfoEntity.avatar)
                                .circleCrop()
                                .into(findViewById<AppCompatImageView>(R.id.iv_personal_data_avater))
                        }

                        //上传照片墙
                        2 -> {
                            // A wall photo is registered at once, independent of the profile save.
                            setMyVideoImagePerson(data.getData().url)
                        }

                        else -> {}
                    }
                }

                override fun onHttpEnd(call: Call?) {
                    super.onHttpEnd(call)
                    // Runs after both success and failure, so the dialog is always dismissed.
                    hideDialog()
                }
            })
    }

    private fun setPerfectInfo() {
        // An empty displayed nickname blocks the save with a toast.
        if (findViewById<AppCompatTextView>(R.id.tv_personal_data_name).text!!.isEmpty()) {
            toast("请输入昵称")
            hideDialog()
            return
        }
        // The nickname is read from the text view; every other field comes from mUserInfoEntity.
        EasyHttp.post(this)
            .api(
                LoginRequest.PerfectInfoApi()
                    .setNickname(findViewById<AppCompatTextView>(R.id.tv_personal_data_name).text.toString())
                    .setGender(mUserInfoEntity.gender)
                    .setAvatar(mUserInfoEntity.avatar)
                    .setCity(mUserInfoEntity.city)
                    .setBirthday(mUserInfoEntity.birthday)
                    .setAge(mUserInfoEntity.age)
                    .setConstellation(mUserInfoEntity.constellation)
                    .setWork(mUserInfoEntity.work)
                    .setBio(mUserInfoEntity.bio)
            )
            .request(object : HttpCallbackProxy<HttpData<LoginEntity>>(this@PersonalDataActivity) {
                override fun onHttpSuccess(data: HttpData<LoginEntity>) {
                    hideDialog()
                    // Stores the returned nickname and avatar first, because setUserInfo reads
                    // them back from SpConfigUtils.
                    SpConfigUtils.setNickName(data.getData().userinfo.nickname)
                    SpConfigUtils.setAvatar(data.getData().userinfo.avatar)
                    //设置腾讯IM资料
                    setUserInfo()
                    // Finishing does not wait for the IM call, whose callback arrives
                    // asynchronously.
                    finish()
                }

                override fun onHttpFail(throwable: Throwable?) {
                    super.onHttpFail(throwable)
                    hideDialog()
                }
            })
    }

    /**
     * 设置用户资料
     */
    fun setUserInfo() {
        /**
         * 腾讯IM昵称以逗号分隔：性别,财富等级,魅力等级,认证,VIP,气泡,昵称
         */
        val v2TIMUserFullInfo = V2TIMUserFullInfo()
        v2TIMUserFullInfo.allowType = 1
        var levelWealth: String
        var levelcharm: String
        // Pads a single-character level with a leading zero, so "5" becomes "05" while "12" stays
        // as it is.
        if (SpConfigUtils.getLevelWealth().length == 1) {
            levelWealth = 0.toString() + SpConfigUtils.getLevelWealth()
        } else {
            levelWealth = SpConfigUtils.getLevelWealth()
        }
        if (SpConfigUtils.getLevelCharm().length == 1) {
            levelcharm = 0.toString() + SpConfigUtils.getLevelCharm()
        } else {
            levelcharm = SpConfigUtils.getLevelCharm()
        }
        var bubble: String
        // A bubble value of "0" becomes "00"; any other value passes through unchanged.
        bubble = if (SpConfigUtils.getBubble() == "0") {
            0.toString() + 0.toString()
        } else {
            SpConfigUtils.getBubble()
        }
        Log.e("用户信息", bubble)
        // For example, gender 1, wealth "5", charm "12" and bubble "0" produce
        // "1,05,12,<realname>,<VIP>,00,<nickname>". The nickname comes last.
        v2TIMUserFullInfo.nickName =
            SpConfigUtils.getGender().toString() + "," + levelWealth + "," + levelcharm + "," + SpConfigUtils.getIsrealname() + "," + SpConfigUtils.getIsVIP() + "," + bubble + "," + SpConfigUtils.getNickName()
        // The IM signature is fixed text, not the user's bio.
        v2TIMUserFullInfo.selfSignature = "有个性，不签名" //个性签名
        //判断有没有戴装扮，有就带入头像链接加,号+头像链接
        if (SpConfigUtils.getHeadwear().length == 0) {
            v2TIMUserFullInfo.faceUrl = SpConfigUtils.getAvatar()
        } else {
            v2TIMUserFullInfo.faceUrl = SpConfigUtils.getAvatar() + ',' + SpConfigUtils.getHeadwear()
        }
        V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, object : V2TIMCallback {
            override fun onSuccess() {
                Log.e("IM设置：", "成功")
            }

            override fun onError(code: Int, desc: String?) {
                // The toast shows the SDK's description followed by its error code.
                toast("设置头像头失败$desc$code")
            }
        })
    }


    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        if (recyclerView == findViewById<WrapRecyclerView>(R.id.rv_personal_photo_list)) {
            if (mPhotoAdapter.getItem(position).file_path_image == "image_add") {
                //添加照片
                if (mPhotoAdapter.getItemCount() - 1 != 8) {
                    ImageSelectActivity.start(
                        this@PersonalDataActivity, object : ImageSelectActivity.OnPhotoSelectListener {
                            override fun onSelected(data: ArrayList<String?>) {
                                // Request code 1002 sends the crop result to the wall-photo branch
                                // of onActivityResult.
                                ConstantUtils.startUCrop(this@PersonalDataActivity, data[0]!!, 1002, 1f, 1f)
                            }
                        })
                } else {
                    toast(String.format(getString(R.string.image_select_max_hint), 8))
                }
            } else {
                // Collects the real photo paths in adapter order, skipping the placeholder.
                val array = ArrayList<String>()
                for (item in mPhotoAdapter.getData()!!) {
                    if (item.file_path_image != "image_add") {
                        array.add(item.file_path_image)
                    }
                }
                // With 8 photos there is no placeholder, so the position maps directly. Otherwise
                // the placeholder at index 0 shifts positions by one, so tapping adapter position
                // 3 previews array index 2.
                if (array.size == 8) {
                    ImagePreviewActivity.start(context, array, position)
                } else {
                    ImagePreviewActivity.start(context, array, position - 1)
                }
            }
        }
    }

    override fun onItemLongClick(recyclerView: RecyclerView, itemView: View, position: Int): Boolean {
        val m = recyclerView == findViewById<WrapRecyclerView>(R.id.rv_personal_photo_list)
        // The long press is consumed only for real photos on the wall; the placeholder and other
        // lists return false.
        if (m && mPhotoAdapter.getItem(position).file_path_image != "image_add") {
            //删除照片
            MessageDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要删除这张图片吗？")
                .setListener(object : MessageDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        // Reads the item at the long-pressed position only when the user confirms,
                        // then sends its id for deletion.
                        setMyVideoImageDel(mPhotoAdapter.getItem(position).id.toString())
                    }

                    override fun onCancel(dialog: BaseDialog?) {}
                }).show()
            return true
        }
        return false
    }

    /**
     * 照片墙管理
     */
    internal fun getPhotoData() {
        // Requests the first page of up to 8 image items for the signed-in user.
        EasyHttp.post(this)
            .api(
                DynamicRequest.MyVideoImageApi()
                    .setBeUserId(SpConfigUtils.getUserId())
                    .setFlieType("image")
                    .setSecurity("1")
                    .setListRows("8")
                    .setPage("1")
            )
            .request(object : HttpCallbackProxy<HttpData<PhotoEntity>>(this@PersonalDataActivity) {
                override fun onHttpSuccess(data: HttpData<PhotoEntity>) {
                    mPhotoAdapter.clearData()
                    val photoData = ArrayList<PhotoData>()
                    // A wall with fewer than 8 photos gets the add placeholder at index 0, ahead
                    // of the server list.
                    if (data.getData().data.size < 8) {
                        //未满时在首位放添加按钮
                        photoData.add(PhotoData(-1, "image_add", -1, -1, -1, "", -1))
                    }
                    photoData.addAll(data.getData().data)
                    // Sets is_allowed on the adapter before the data, so the new list is bound
                    // with the current type.
                    mPhotoAdapter.setType(data.getData().is_allowed)
                    mPhotoAdapter.setData(photoData)
                }
            })
    }

    /**
     * 照片墙上传
     */
    internal fun setMyVideoImagePerson(file_path: String) {
        EasyHttp.post(this)
            .api(
                DynamicRequest.MyVideoImagePersonApi()
                    .setFilePath(file_path)
                    .setFlieType("image")
                    .setSecurity("1")
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(this@PersonalDataActivity) {
                override fun onHttpSuccess(result: HttpData<*>) {
                    // Reloads the whole wall so the new photo and the placeholder state come from
                    // the server.
                    getPhotoData()
                }
            })
    }


    private fun setMyVideoImageDel(s: String) {
        EasyHttp.post(this)
            .api(
                DynamicRequest.MyVideoImageDelApi()
                    .setId(s)
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(this@PersonalDataActivity) {
                override fun onHttpSuccess(result: HttpData<*>) {
                    //有添加按钮时先移除最后一项，再重新加载照片墙
                    if (mPhotoAdapter.getItem(0).file_path_image == "image_add") {
                        mPhotoAdapter.removeItem(mPhotoAdapter.getItemCount() - 1)
                    }
                    getPhotoData()
                }
            })
    }
}
