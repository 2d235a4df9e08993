/*
 * Fetches one popularity ranking from the server and shows it as a three-place podium above a
 * scrolling list. newInstance stores type, typeChild and the room id as arguments, and initData
 * reads them back before requesting. The request is IndexRequest.PopularityApi, with typeChild
 * sent as its time value. On success, the first entries (up to three) fill the podium views and
 * are appended to mPopularListData, which onClick indexes by podium place. Entries from the fourth
 * on go into PopularListAdapter, whose row avatars open that user's page; the loading dialog
 * closes in onHttpEnd.
 */
package com.syvozo.android.feature.home.index

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity
import com.syvozo.android.feature.home.index.adapter.PopularListAdapter
import com.syvozo.android.feature.home.index.entity.PopularListData
import com.syvozo.android.feature.home.index.entity.PopularListEntity
import com.syvozo.android.helper.ImageLoadHelper
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.IndexRequest
import com.syvozo.android.other.ConstantUtils
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import okhttp3.Call

class PopularListChildFragment : MyFragment<MyActivity>(), BaseAdapter.OnChildClickListener {

    private var type = ""

    private var roomId = ""

    private var typeChild = ""

    /**
     * Holds the podium entries in rank order, so index 0, 1 and 2 match the one, two and three
     * avatar views handled in onClick.
     */
    var mPopularListData = mutableListOf<PopularListData>()

    companion object {
        fun newInstance(type:String,typeChild:String,id:String): PopularListChildFragment {
            val fragment = PopularListChildFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("typeChild", typeChild)
            bundle.putString("RoomId", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned in initView. onChildClick and the success callback both use it, so initView must
     * run before the request result arrives.
     */
    lateinit var mPopularListAdapter: PopularListAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_popular_list_child
    }

    override fun initView() {
        mPopularListAdapter = PopularListAdapter(context)
        // Only taps on a row's avatar view are passed to onChildClick; other taps on the row are
        // not handled here.
        mPopularListAdapter.setOnChildClickListener(R.id.iv_popular_item_user_avatar, this)
        requireView().findViewById<WrapRecyclerView>(R.id.rv_popular_list).adapter = mPopularListAdapter
        setOnClickListener(
            R.id.iv_popular_list_one_avatar,
            R.id.iv_popular_list_two_avatar,
            R.id.iv_popular_list_three_avatar
        )
    }

    override fun initData() {
        // These keys are the ones newInstance writes, so the fragment must be created through
        // newInstance to receive real values.
        type = arguments?.getString("type").toString()
        typeChild = arguments?.getString("typeChild").toString()
        roomId = arguments?.getString("RoomId").toString()
        // The dialog opened here is closed by hideDialog in onHttpEnd, the callback run when the
        // request finishes.
        showDialog()
        getUserRelation()
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.getId()) {
            R.id.iv_popular_list_one_avatar -> {
                PersonalCenterActivity.start(mPopularListData[0].userId.toString())
            }
            R.id.iv_popular_list_two_avatar -> {
                PersonalCenterActivity.start(mPopularListData[1].userId.toString())
            }
            R.id.iv_popular_list_three_avatar -> {
                PersonalCenterActivity.start(mPopularListData[2].userId.toString())
            }
        }
    }

    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        when(childView?.getId()){
            R.id.iv_popular_item_user_avatar ->{
                // position refers to the adapter's own list, which starts at the fourth-ranked
                // entry. For example, position 0 opens the fourth user.
                PersonalCenterActivity.start(mPopularListAdapter.getItem(position).userId.toString())
            }
        }
    }

    private fun getUserRelation() {
        // EasyHttp.post(this) binds the request to this fragment, and the callback proxy also
        // receives the fragment.
        EasyHttp.post(this)
            .api(
                IndexRequest.PopularityApi()
                    .setType(type)
                    .setTime(typeChild)
                    .setRoomId(roomId)
            )
            .request(object : HttpCallbackProxy<HttpData<PopularListEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<PopularListEntity>?) {
                    result?.let {
                        // The rows are copied into a separate list so that podium entries can be
                        // trimmed off the front without touching the response object.
                        val mutableListOf = mutableListOf<PopularListData>()
                        mutableListOf.addAll(result.data.data)
                        // All three podium slots are hidden first, so only the slots filled by the
                        // checks below end up visible.
                        requireView().findViewById<RelativeLayout>(R.id.rl_popular_list_one).visibility = View.INVISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.rl_popular_list_two).visibility = View.INVISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.rl_popular_list_three).visibility = View.INVISIBLE
                        // An empty ranking only shows a toast and returns, leaving the podium
                        // hidden and the list adapter unchanged.
                        if (mutableListOf.size == 0){
                            toast("暂无数据")
                            return
                        }
                        // The first three entries fill the podium; the remainder goes into the list
                        if (mutableListOf.size >= 1){
                            requireView().findViewById<RelativeLayout>(R.id.rl_popular_list_one).visibility = View.VISIBLE
                            // total is parsed as a decimal and its fraction dropped. For
                            // example, "1200.00" becomes 1200 before toW.
                            requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_one_num).text = ConstantUtils.toW(mutableListOf[0].total.toDouble().toInt())
                            // The first name is shown as is, while the second and third names pass
                            // through ConstantUtils.getContent.
                            requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_one_name).text = mutableListOf[0].nickname
                            ImageLoadHelper.glideShowCircleImageWithUrl(
                                getAttachActivity(),
                                mutableListOf[0].avatar,
                                requireView().findViewById<AppCompatImageView>(R.id.iv_popular_list_one_avatar)
                            )
                            mPopularListData.add(mutableListOf[0])
                        }
                        if (mutableListOf.size >= 2){
                            requireView().findViewById<RelativeLayout>(R.id.rl_popular_list_two).visibility = View.VISIBLE
                            requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_two_num).text = ConstantUtils.toW(mutableListOf[1].total.toDouble().toInt())
                            requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_two_name).text = ConstantUtils.getContent(mutableListOf[1].nickname)
                            ImageLoadHelper.glideShowCircleImageWithUrl(
                                getAttachActivity(),
                                mutableListOf[1].avatar,
                                requireView().findViewById<AppCompatImageView>(R.id.iv_popular_list_two_avatar)
                            )
                            mPopularListData.add(mutableListOf[1])
                        }else{
                            // Reached only when exactly one entry came back: it is removed, the
                            // list becomes empty, and the method returns before the adapter is
                            // touched.
                            mutableListOf.removeAt(0)
                            if (mutableListOf.size == 0){
                                return
                            }
                        }
                        // Example with five entries: the three podium entries are shown, three
                        // removeAt(0) calls drop them, and ranks four and five remain for the
                        // adapter.
                        if (mutableListOf.size >= 3){
                            requireView().findViewById<RelativeLayout>(R.id.rl_popular_list_three).visibility = View.VISIBLE
                            requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_three_num).text = ConstantUtils.toW(mutableListOf[2].total.toDouble().toInt())
                            requireView().findViewById<AppCompatTextView>(R.id.tv_popular_list_three_name).text = ConstantUtils.getContent(mutableListOf[2].nickname)
                            ImageLoadHelper.glideShowCircleImageWithUrl(
                                getAttachActivity(),
                                mutableListOf[2].avatar,
                                requireView().findViewById<AppCompatImageView>(R.id.iv_popular_list_three_avatar)
                            )
                            mPopularListData.add(mutableListOf[2])
                            mutableListOf.removeAt(0)
                            mutableListOf.removeAt(0)
                            mutableListOf.removeAt(0)
                        }else{
                            // Reached only with exactly two entries: both podium entries are
                            // removed, so addData receives an empty list.
                            mutableListOf.removeAt(0)
                            mutableListOf.removeAt(0)
                        }
                        // addData gets only what is left after the podium entries were removed, so
                        // the list rows start at rank four.
                        mPopularListAdapter.addData(mutableListOf)
                    }
                }

                // The super call is kept before hideDialog, so the dialog closes once the request
                // ends.
                override fun onHttpEnd(call: Call?) {
                    super.onHttpEnd(call)
                    hideDialog()
                }

            })

    }

}
