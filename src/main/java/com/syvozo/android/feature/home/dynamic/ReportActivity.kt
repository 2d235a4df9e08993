/*
 * Collects a report, or app feedback when the type is "app", made of a reason picked from a
 * server-supplied list, a description of at most 100 characters and up to three screenshots, and
 * then submits it. start packs the type and id into the launch bundle, and initData reads them
 * back, labels the screen and loads the reasons. mData holds the picked image paths plus an
 * "image_add" entry, which the image adapter shows as the add tile while fewer than three images
 * are held. On commit the tile is dropped and each image is uploaded. Once every upload has
 * succeeded, getReportCommit sends the joined URLs together with the reason at TypeIndex.
 */
package com.syvozo.android.feature.home.dynamic

import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.dynamic.adapter.DynamicAddImageAdapter
import com.syvozo.android.feature.home.dynamic.adapter.ReportTypeAdapter
import com.syvozo.android.feature.home.dynamic.entity.ImageUrlEntity
import com.syvozo.android.feature.home.dynamic.entity.ReportTypeEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.CommonRequest
import com.syvozo.android.ui.activity.ImageSelectActivity
import com.syvozo.android.ui.dialog.MessageDialog
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.syvozo.base.widget.view.RegexEditText
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import okhttp3.Call
import java.io.File
import java.util.concurrent.TimeUnit

class ReportActivity : MyActivity(), BaseAdapter.OnItemClickListener, BaseAdapter.OnItemLongClickListener {

    lateinit var mReportTypeAdapter: ReportTypeAdapter
    /**
     * Index of the selected reason in mReportTypeAdapter. It starts at 0, so the first reason is
     * preselected when the list loads, and getReportCommit reads the reason name at this index.
     */
    var TypeIndex = 0
    private lateinit var mDynamicAddImageAdapter: DynamicAddImageAdapter
    /**
     * Local image paths in pick order. The "image_add" marker is only ever appended, so when
     * present it sits at the end.
     */
    val mData: MutableList<String> = ArrayList()
    /**
     * URLs returned by the uploads of the current commit. Its size is compared with mData to
     * detect when the last upload has finished.
     */
    val mImageUrlList: MutableList<String> = ArrayList()
    private val textNum = 100
    private var mTpye = ""
    private var mId =""

    companion object {
        /**
         * The two extras are read back by initData under the same keys.
         */
        fun start(type:String,id:String) {
            val bundle = Bundle()
            bundle.putString("type",type)
            bundle.putString("id",id)
            ActivityUtils.startActivity(bundle,ReportActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_report
    }

    override fun initView() {

        mReportTypeAdapter = ReportTypeAdapter(getContext())
        mReportTypeAdapter.setOnItemClickListener(this)
        findViewById<WrapRecyclerView>(R.id.rv_report_list).adapter = mReportTypeAdapter

        mDynamicAddImageAdapter = DynamicAddImageAdapter(getContext())
        mDynamicAddImageAdapter.setOnItemClickListener(this)
        mDynamicAddImageAdapter.setOnItemLongClickListener(this)
        findViewById<WrapRecyclerView>(R.id.rl_report_image_list).adapter = mDynamicAddImageAdapter

        setOnClickListener(R.id.btn_report_commit)
        findViewById<RegexEditText>(R.id.et_report_conent).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val char = findViewById<RegexEditText>(R.id.et_report_conent).text
                val length = char.length
                findViewById<AppCompatTextView>(R.id.tv_report_num).text = "$length/$textNum"
                // Over the limit, the text is cut to its first 100 characters. For example,
                // pasting to 105 characters with the cursor at 105 leaves 100 characters with the
                // cursor at 100, while a cursor at 50 stays at 50.
                if (length > textNum) {
                    toast(getString(R.string.common_word_limit))
                    val selEndIndex = Selection.getSelectionEnd(char)
                    val str = char.toString()
                    //截取新字符串
                    val newStr = str.substring(0, textNum)
                    // setText fires onTextChanged again with exactly 100 characters, so this
                    // branch does not run a second time.
                    findViewById<RegexEditText>(R.id.et_report_conent).setText(newStr)
                    val editable = findViewById<RegexEditText>(R.id.et_report_conent).text

                    //新字符串的长度
                    val newLen = editable.length
                    //旧光标位置超过字符串长度
                    val eIndex = if (selEndIndex > newLen) {
                        editable.length
                    } else {
                        selEndIndex
                    }
                    // The old cursor position is clamped to the new length because setSelection
                    // past the end of the text would be out of range.
                    Selection.setSelection(editable, eIndex)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    override fun initData() {
        val bundle = intent.extras
        if (bundle != null){
            // The string template turns a missing extra into the text "null", which is not "app"
            // and so selects the report labels.
            mTpye = "${bundle.getString("type")}"
            mId = "${bundle.getString("id")}"
        }

        if (mTpye == "app"){
            title = "问题反馈"
            rightTitle = ""
            findViewById<AppCompatTextView>(R.id.report_jbyy).text = "反馈原因"
            findViewById<AppCompatTextView>(R.id.report_wtjt).text = "反馈截图(选填,提供反馈)"
        }else{
            title = "举报"
            rightTitle = "举报须知"
            findViewById<AppCompatTextView>(R.id.report_jbyy).text = "举报原因"
            findViewById<AppCompatTextView>(R.id.report_wtjt).text = "证据截图(选填,提供反馈)"
        }


        getReportReason()

        // Starts the counter at zero, because the watcher only updates it after the first edit.
        findViewById<AppCompatTextView>(R.id.tv_report_num).text = "0/$textNum"

        // The list is left empty here, so onResume appends the add tile as its only entry.
        mData.clear()
    }

    override fun onResume() {
        super.onResume()
        // Re-adds the tile only when there is room for another image and it is not already
        // present, which avoids a second tile on every resume.
        if (mData.size < 3 && !mData.contains("image_add")) {
            mData.add("image_add")
            mDynamicAddImageAdapter.setData(mData)
        }
    }

    //右侧标题栏被点击
    override fun onRightClick(view: View?) {
        super.onRightClick(view)
        getReportNotice()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_report_commit -> {
                // A blank description stops the commit before any upload starts. Images and the
                // reason are not checked.
                if (findViewById<RegexEditText>(R.id.et_report_conent).text.toString().isEmpty()){
                    toast("请描述举报内容")
                    return
                }
                uploadAllImage()
            }
        }
    }

    private fun getReportReason(){
        EasyHttp.post(this)
            .api(CommonRequest.ReportReasonApi())
            .request(object :HttpCallbackProxy<HttpData<List<String>>>(this){
                override fun onHttpSuccess(result: HttpData<List<String>>?) {
                    if (result != null){
                        val treeData:MutableList<String> = ArrayList()
                        treeData.addAll(result.data)
                        val mTreeData:MutableList<ReportTypeEntity> = ArrayList()
                        treeData.forEach {
                            mTreeData.add(ReportTypeEntity(it,false))
                        }
                        // Marks the reason at TypeIndex as selected before the list is shown, so
                        // the highlight matches what getReportCommit will send.
                        mTreeData[TypeIndex].setSelected(true)
                        mReportTypeAdapter.addData(mTreeData)
                    }
                }
            })
    }

    private fun uploadAllImage(){
        try{
            var image= ""
            // Drops the tile so that mData holds only real paths and its size equals the number of
            // uploads expected.
            mData.remove("image_add")
            if (mData.size == 0){
                // With no images, the report is sent at once with an empty image string.
                getReportCommit("")
            }else{
                mImageUrlList.clear()
                mData.forEach {
                    val file = File(it)
                    val mHttpClient = EasyConfig.getInstance().client
                    val mOkHttpClient = mHttpClient.newBuilder()
                    mOkHttpClient.readTimeout(30000, TimeUnit.MILLISECONDS)
                    mOkHttpClient.writeTimeout(30000, TimeUnit.MILLISECONDS)
                    mOkHttpClient.connectTimeout(30000, TimeUnit.MILLISECONDS)
                    // One upload per path, all started in this loop. Results come back through
                    // separate callbacks that share mImageUrlList and image.
                    EasyHttp.post(this)
                        .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("report"))
                        .request(object :HttpCallbackProxy<HttpData<ImageUrlEntity>>(this){
                            override fun onHttpSuccess(result: HttpData<ImageUrlEntity>) {

                                showDialog()
                                // URLs are appended in the order the success callbacks run. With
                                // two images, the second success makes the sizes 2 and 2 and
                                // commits "urlA;urlB;", keeping the trailing semicolon.
                                mImageUrlList.add(result.data.url)
                                image += result.data.url + ";"
                                if (mImageUrlList.size == mData.size){
                                    getReportCommit(image)
                                }
                            }

                            override fun onHttpEnd(call: Call?) {
                                super.onHttpEnd(call)
                                hideDialog()
                            }
                        })
                }
            }
        }catch (e:Exception){
            // Catches only exceptions thrown while building and starting the requests, not
            // failures reported later by the callbacks.
            ToastUtils.showShort("图片加载错误")
        }
    }

    fun getReportCommit(image:String){
        // Sends the type and id taken from the launch bundle, the name of the reason at TypeIndex,
        // the current description and the semicolon-joined URLs. The screen closes after a
        // non-null reply.
        EasyHttp.post(this)
            .api(CommonRequest.ReportCommitApi().setType(mTpye).setRelationid(mId).setReaspon(mReportTypeAdapter.getItem(TypeIndex).name).setDescribe("${findViewById<RegexEditText>(R.id.et_report_conent).text.toString()}").setImage(image))
            .request(object :HttpCallbackProxy<HttpData<*>>(this){
                override fun onHttpSuccess(result: HttpData<*>?) {
                    if (result != null){
                        toast(result.msg)
                        finish()
                    }
                }

            })
    }

    private fun getReportNotice(){
        EasyHttp.post(this)
            .api(CommonRequest.ReportNoticeApi())
            .request(object :HttpCallbackProxy<HttpData<String>>(this){
                override fun onHttpSuccess(result: HttpData<String>?) {
                    if (result != null){
                        try {
                            // Shows the notice text with every space removed, left-aligned, and
                            // with only a confirm button.
                            MessageDialog.Builder(getActivity())
                                .setGravity(Gravity.START)
                                .setMessage(result.data.replace(" ", ""))
                                .setTitle("举报须知")
                                .setCancel(null)
                                .setConfirm("知晓了")
                                .show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

            })
    }

    @SingleClick
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        when(recyclerView?.id){
            R.id.rl_report_image_list->{
                // Only the tile opens the picker. Taps on real images do nothing here.
                if (mData[position] == "image_add") {
                    if (mData.size != 4) {
                        // The add tile is counted in mData.size, so the limit passed is 3 minus
                        // the images, not counting the tile.
                        ImageSelectActivity.start(this, 4 - mData.size) { data ->
                            if (data.isNotEmpty()) {
                                // The tile is removed before the new paths are added, so it ends
                                // up after them. It is re-added only below three images, so one
                                // image plus two picked leaves three images and no tile.
                                mData.remove("image_add")
                                mData.addAll(data)
                                if (mData.size < 3) {
                                    mData.add("image_add")
                                }
                            } else if (!mData.contains("image_add")) {
                                // A cancelled pick still restores the tile if it had gone missing.
                                mData.add("image_add")
                            }
                            mDynamicAddImageAdapter.setData(mData)
                        }
                    } else {
                        toast(getString(R.string.image_select_max_hint).format(3))
                    }
                }
            }

            R.id.rv_report_list->{
                // Tapping the already selected reason does nothing. Otherwise the new item is
                // marked and refreshed, the old one is cleared and refreshed, and TypeIndex moves
                // to the new position.
                if (position!=TypeIndex){
                    mReportTypeAdapter.getItem(position).setSelected(true)
                    mReportTypeAdapter.setItem(position,mReportTypeAdapter.getItem(position))
                    val entity = mReportTypeAdapter.getItem(TypeIndex)
                    entity.setSelected(false)
                    mReportTypeAdapter.setItem(TypeIndex,entity)
                    TypeIndex = position
                }
            }
        }
    }

    override fun onItemLongClick(recyclerView: RecyclerView?, itemView: View?, position: Int): Boolean {
        // Long-pressing the tile is declined by returning false, so the press is not consumed.
        if (mData[position] == "image_add") {
            return false
        } else {
            MessageDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要删除张图片吗？")
                .setListener { dialog ->
                    if (!mData.contains("image_add")) {
                        mData.removeAt(position)
                        mData.add("image_add")
                    } else {
                        mData.removeAt(position)
                    }
                    mDynamicAddImageAdapter.setData(mData)
                }.show()
        }
        return true
    }
}
