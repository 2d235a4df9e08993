/*
 * Shows one leaderboard: a three-slot podium for the first three entries and a RecyclerView for
 * the rest. newInstance packs the board type, time key and room ID into the arguments, and
 * initData reads them back. It then takes one of two paths: the user board (wealth or charm, with
 * ListItemAdapter and getUserRelation) or the room board (room, with RoomListAdapter and
 * getRoomList). Each request's success callback fills the podium views in rank order, removes
 * those entries and hands only the rest to the adapter. Tapping a user avatar, on the podium or in
 * a row, opens PersonalCenterActivity for that user; podium taps do nothing on room boards.
 */
package com.syvozo.android.feature.home.index

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity
import com.syvozo.android.feature.home.index.adapter.ListItemAdapter
import com.syvozo.android.feature.home.index.entity.PopularListData
import com.syvozo.android.feature.home.index.entity.PopularListEntity
import com.syvozo.android.http.request.IndexRequest
import com.syvozo.android.helper.ImageLoadHelper
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.other.ConstantUtils
import com.syvozo.android.ui.adapter.RoomListAdapter
import com.syvozo.android.ui.bean.RoomItemData
import com.syvozo.android.ui.bean.RoomListBean
import com.syvozo.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

/**
 * Implements OnChildClickListener so that avatar clicks inside ListItemAdapter rows come back to
 * onChildClick.
 */
class ListItemFragment : MyFragment<MyActivity>(), BaseAdapter.OnChildClickListener {

    /**
     * Board type from the arguments. "wealth", "charm" and "room" steer initData, onClick and the
     * choice of level badge; any other value sets up no adapter and sends no request.
     */
    private var type: String = ""
    /**
     * Time key, passed to setTime in both the user board request and the room board request.
     */
    private var typeChild: String = ""
    /**
     * Sent only with the user board request; getRoomList does not include it.
     */
    private var roomId: String = ""
    /**
     * Created only for wealth and charm boards. It stays null for room boards, so every ?. call on
     * it does nothing there.
     */
    private var mListItemAdapter: ListItemAdapter? = null
    /**
     * Created only for room boards; null otherwise.
     */
    private var mRoomListAdapter: RoomListAdapter? = null
    /**
     * Podium users in rank order, filled by getUserRelation. Index 0, 1 and 2 match the one, two
     * and three avatar ids that onClick reads. The list is cleared on each non-null response
     * before the empty check, so a response with no entries leaves it empty. Room boards never
     * fill it.
     */
    var mPopularListData: MutableList<PopularListData> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_list_item
    }

    companion object {
        /**
         * 创建榜单页面
         *
         * @param type              榜单类型
         * @param typeChild         榜单时间
         * @param id                房间 ID
         * @return                  榜单页面 Fragment
         */
        fun newInstance(
            type: String,
            typeChild: String,
            id: String
        ): ListItemFragment {
            // The bundle keys must match the strings that initData reads back. Note that "RoomId"
            // starts with a capital R while the other two keys do not.
            val CutFragment = ListItemFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("typeChild", typeChild)
            bundle.putString("RoomId", id)
            CutFragment.arguments = bundle
            return CutFragment
        }
    }

    override fun initView() {
        // All three podium avatar clicks go to onClick. Row avatars are wired separately, through
        // the adapter.
        setOnClickListener(R.id.iv_list_item_one_avatar, R.id.iv_list_item_two_avatar, R.id.iv_list_item_three_avatar)
    }

    /**
     * Reads the arguments, then sets the header background, attaches the adapter and starts the
     * matching request. The view!! lookups here and in the callbacks expect the fragment's view to
     * exist when they run.
     */
    override fun initData() {
        type = arguments?.getString("type").toString()
        typeChild = arguments?.getString("typeChild").toString()
        roomId = arguments?.getString("RoomId").toString()

        // The wealth and charm branches differ only in header background and in the type given to
        // ListItemAdapter. Both register the row avatar listener and call getUserRelation.
        when (type) {
            "wealth" -> {
                (view!!.findViewById(R.id.ll_list_item_top) as LinearLayout).setBackgroundResource(R.mipmap.list_top_wealth_bg)
                mListItemAdapter = ListItemAdapter(attachActivity, type)
                mListItemAdapter?.setOnChildClickListener(R.id.iv_list_item_avatar, this)
                (view!!.findViewById(R.id.rv_list_item) as RecyclerView).adapter = mListItemAdapter
                getUserRelation()
            }
            "charm" -> {
                (view!!.findViewById(R.id.ll_list_item_top) as LinearLayout).setBackgroundResource(R.mipmap.list_top_charm_bg)
                mListItemAdapter = ListItemAdapter(attachActivity, type)
                mListItemAdapter?.setOnChildClickListener(R.id.iv_list_item_avatar, this)
                (view!!.findViewById(R.id.rv_list_item) as RecyclerView).adapter = mListItemAdapter
                getUserRelation()
            }
            "room" -> {
                (view!!.findViewById(R.id.ll_list_item_top) as LinearLayout).setBackgroundResource(R.mipmap.list_top_room_bg)
                // No child click listener is registered for room rows, so onChildClick never fires
                // for this type.
                mRoomListAdapter = RoomListAdapter(attachActivity )
                (view!!.findViewById(R.id.rv_list_item) as RecyclerView).adapter = mRoomListAdapter
                getRoomList()
            }
        }
    }

    /**
     * position indexes the adapter's own list, which getUserRelation sets to the entries after the
     * podium. For example, position 0 is the fourth-ranked user, not the first.
     */
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        when (childView?.id) {
            R.id.iv_list_item_avatar -> {
                val item: PopularListData? = mListItemAdapter?.getItem(position)
                PersonalCenterActivity.start(item?.userId.toString())
            }
        }
    }

    @SingleClick
    override fun onClick(v: View?) {
        // On room boards the podium slots hold rooms rather than users, so avatar taps are
        // ignored.
        if (type == "room") {
            return
        }
        // Each avatar id maps to a fixed index in mPopularListData, matching the order in which
        // getUserRelation appends entries.
        when (v?.id) {
            R.id.iv_list_item_one_avatar -> {
                PersonalCenterActivity.start(mPopularListData[0].userId.toString())
            }
            R.id.iv_list_item_two_avatar -> {
                PersonalCenterActivity.start(mPopularListData[1].userId.toString())
            }
            R.id.iv_list_item_three_avatar -> {
                PersonalCenterActivity.start(mPopularListData[2].userId.toString())
            }
        }
    }

    /**
     * 获取人气榜
     */
    private fun getUserRelation() {
        // Posts the popularity request with the board type, time key and room ID. The fragment is
        // passed to the callback proxy, and only onHttpSuccess is overridden.
        EasyHttp.post(this)
            .api(IndexRequest.PopularityApi().setType(type).setTime(typeChild).setRoomId(roomId))
            .request(object : HttpCallbackProxy<HttpData<PopularListEntity>>(this) {
                @SuppressLint("SetTextI18n")
                override fun onHttpSuccess(data: HttpData<PopularListEntity>?) {
                    // When data is null, the podium, the rows and mPopularListData all stay as
                    // they were.
                    if (data != null) {
                        mPopularListData.clear()
                        // The entries are copied so the podium ones can be removed before the
                        // remainder goes to the adapter.
                        val dataNewed = mutableListOf<PopularListData>()
                        dataNewed.addAll(data.data.data)

                        (view!!.findViewById(R.id.ll_list_item_one) as LinearLayout).visibility = View.INVISIBLE
                        (view!!.findViewById(R.id.ll_list_item_two) as LinearLayout).visibility = View.INVISIBLE
                        (view!!.findViewById(R.id.ll_list_item_three) as LinearLayout).visibility = View.INVISIBLE
                        // The three slots are hidden first (INVISIBLE keeps their layout space)
                        // and reopened one by one below. With no entries the method toasts and
                        // returns without calling setData, so the adapter keeps whatever rows it
                        // showed before.
                        if (dataNewed.size == 0) {
                            toast("暂无数据")
                            return
                        }
                        // The total is parsed as a decimal and its fraction dropped. For
                        // example, "1234.00" becomes 1234 before toW formats it.
                        if (dataNewed.size >= 1) {
                            (view!!.findViewById(R.id.ll_list_item_one) as LinearLayout).visibility = View.VISIBLE
                            (view!!.findViewById(R.id.tv_list_item_one_number) as AppCompatTextView).text =
                                ConstantUtils.toW(dataNewed[0].total.toDouble().toInt())
                            (view!!.findViewById(R.id.tv_list_item_one_name) as AppCompatTextView).text =
                                dataNewed[0].nickname
                            ImageLoadHelper.glideShowCircleImageWithUrl(
                                attachActivity,
                                dataNewed[0].avatar,
                                view!!.findViewById(R.id.iv_list_item_one_avatar)
                            )
                            (view!!.findViewById(R.id.tv_list_item_one_age) as AppCompatTextView).text =
                                dataNewed[0].age.toString()
                            // The level badge comes from wealthImage or charmImage depending on
                            // the board type. For any other type the badge image is left unset.
                            when (type) {
                                "wealth" -> {
                                    ImageLoadHelper.glideShowImageWithUrl(attachActivity, dataNewed[0].wealthImage, view!!.findViewById(R.id.iv_list_item_one_level))
                                }
                                "charm" -> {
                                    ImageLoadHelper.glideShowImageWithUrl(attachActivity, dataNewed[0].charmImage, view!!.findViewById(R.id.iv_list_item_one_level))
                                }
                            }
                            // A gender of 0 gives the age label the men background; every other
                            // value gives it the women background. Slots two and three use the
                            // same rule.
                            if (dataNewed[0].gender == 0) {
                                (view!!.findViewById(R.id.tv_list_item_one_age) as AppCompatTextView).setBackgroundResource(
                                    R.mipmap.arrow_men_ic
                                )
                            } else {
                                (view!!.findViewById(R.id.tv_list_item_one_age) as AppCompatTextView).setBackgroundResource(
                                    R.mipmap.arrow_women_ic
                                )
                            }
                            // Appended right after slot one is filled, so the list index matches
                            // the slot and onClick resolves the right user.
                            mPopularListData.add(dataNewed[0])
                        }
                        if (dataNewed.size >= 2) {
                            (view!!.findViewById(R.id.ll_list_item_two) as LinearLayout).visibility = View.VISIBLE
                            (view!!.findViewById(R.id.tv_list_item_two_number) as AppCompatTextView).text =
                                ConstantUtils.toW(dataNewed[1].total.toDouble().toInt())
                            (view!!.findViewById(R.id.tv_list_item_two_name) as AppCompatTextView).text =
                                ConstantUtils.getContent(dataNewed[1].nickname)
                            ImageLoadHelper.glideShowCircleImageWithUrl(
                                attachActivity,
                                dataNewed[1].avatar,
                                view!!.findViewById(R.id.iv_list_item_two_avatar)
                            )
                            (view!!.findViewById(R.id.tv_list_item_two_age) as AppCompatTextView).text =
                                dataNewed[1].age.toString()
                            when (type) {
                                "wealth" -> {
                                    ImageLoadHelper.glideShowImageWithUrl(attachActivity, dataNewed[1].wealthImage, view!!.findViewById(R.id.iv_list_item_two_level))
                                }
                                "charm" -> {
                                    ImageLoadHelper.glideShowImageWithUrl(attachActivity, dataNewed[1].charmImage, view!!.findViewById(R.id.iv_list_item_two_level))
                                }
                            }

                            if (dataNewed[1].gender == 0) {
                                (view!!.findViewById(R.id.tv_list_item_two_age) as AppCompatTextView).setBackgroundResource(
                                    R.mipmap.arrow_men_ic
                                )
                            } else {
                                (view!!.findViewById(R.id.tv_list_item_two_age) as AppCompatTextView).setBackgroundResource(
                                    R.mipmap.arrow_women_ic
                                )
                            }
                            // Slot two's entry goes to index 1, keeping rank order.
                            mPopularListData.add(dataNewed[1])
                        } else {
                            // Reached only when there is exactly one entry, because the empty case
                            // already returned. Traced: size 1, slot one is filled, removeAt(0)
                            // leaves size 0, and the method returns. setData is not called, so
                            // earlier rows stay.
                            dataNewed.removeAt(0)
                            if (dataNewed.size == 0) {
                                return
                            }
                        }
                        // Indices 0 to 2 still refer to the first three ranks here, because the
                        // removal above only runs on a path that returns.
                        if (dataNewed.size >= 3) {
                            (view!!.findViewById(R.id.ll_list_item_three) as LinearLayout).visibility = View.VISIBLE
                            (view!!.findViewById(R.id.tv_list_item_three_number) as AppCompatTextView).text =
                                ConstantUtils.toW(dataNewed[2].total.toDouble().toInt())
                            (view!!.findViewById(R.id.tv_list_item_three_name) as AppCompatTextView).text =
                                ConstantUtils.getContent(dataNewed[2].nickname)
                            ImageLoadHelper.glideShowCircleImageWithUrl(
                                attachActivity,
                                dataNewed[2].avatar,
                                view!!.findViewById(R.id.iv_list_item_three_avatar)
                            )
                            (view!!.findViewById(R.id.tv_list_item_three_age) as AppCompatTextView).text =
                                dataNewed[2].age.toString()
                            when (type) {
                                "wealth" -> {
                                    ImageLoadHelper.glideShowImageWithUrl(attachActivity, dataNewed[2].wealthImage, view!!.findViewById(R.id.iv_list_item_three_level))
                                }
                                "charm" -> {
                                    ImageLoadHelper.glideShowImageWithUrl(attachActivity, dataNewed[2].charmImage, view!!.findViewById(R.id.iv_list_item_three_level))
                                }
                            }

                            if (dataNewed[2].gender == 0) {
                                (view!!.findViewById(R.id.tv_list_item_three_age) as AppCompatTextView).setBackgroundResource(
                                    R.mipmap.arrow_men_ic
                                )
                            } else {
                                (view!!.findViewById(R.id.tv_list_item_three_age) as AppCompatTextView).setBackgroundResource(
                                    R.mipmap.arrow_women_ic
                                )
                            }
                            // Slot three's entry goes to index 2.
                            mPopularListData.add(dataNewed[2])
                            // Drops the three podium entries. For example, 10 entries leave 7
                            // (ranks four to ten) for the adapter.
                            dataNewed.removeAt(0)
                            dataNewed.removeAt(0)
                            dataNewed.removeAt(0)
                        } else {
                            // Exactly two entries: both are on the podium, so removing two leaves
                            // an empty list and setData clears the rows.
                            dataNewed.removeAt(0)
                            dataNewed.removeAt(0)
                        }
                        // The adapter receives only the entries after the podium, which is why
                        // onChildClick positions start at rank four.
                        mListItemAdapter?.setData(dataNewed)
                    }
                }
            })
    }

    /**
     * 获取房间榜
     */
    private fun getRoomList() {
        // Requests the first page of 50 rooms for the time key. Neither type nor roomId is sent.
        EasyHttp.post(this)
            .api(IndexRequest.RoomListApi().setListRows("50").setPage("1").setTime(typeChild))
            .request(object :
                HttpCallbackProxy<HttpData<RoomListBean>>(this) {
                // Uses the same podium-then-list split as getUserRelation. Each slot shows the
                // room's flow total, name, image and unique ID, and hides the age label and level
                // badge with GONE. Nothing in this file makes them visible again.
                override fun onHttpSuccess(result: HttpData<RoomListBean>) {
                    val dataNewed = mutableListOf<RoomItemData>()
                    dataNewed.addAll(result.data.data)
                    (view!!.findViewById(R.id.ll_list_item_one) as LinearLayout).visibility = View.INVISIBLE
                    (view!!.findViewById(R.id.ll_list_item_two) as LinearLayout).visibility = View.INVISIBLE
                    (view!!.findViewById(R.id.ll_list_item_three) as LinearLayout).visibility = View.INVISIBLE
                    // An empty list shows a toast and returns without calling setData, so earlier
                    // rows remain.
                    if (dataNewed.size == 0) {
                        toast("暂无数据")
                        return
                    }
                    // totalflow is parsed leniently. For example, "2500.5" parses to 2500.5, toInt
                    // gives 2500, and that goes to toW. Text that doesn't parse, such as "abc", is
                    // shown as it is.
                    if (dataNewed.size >= 1) {
                        (view!!.findViewById(R.id.ll_list_item_one) as LinearLayout).visibility = View.VISIBLE
                        (view!!.findViewById(R.id.tv_list_item_one_number) as AppCompatTextView).text =
                            dataNewed[0].totalflow?.toDoubleOrNull()?.let { ConstantUtils.toW(it.toInt()) } ?: dataNewed[0].totalflow
                        (view!!.findViewById(R.id.tv_list_item_one_name) as AppCompatTextView).text =
                            dataNewed[0].roomName
                        ImageLoadHelper.glideShowCircleImageWithUrl(
                            attachActivity,
                            dataNewed[0].roomImage,
                            view!!.findViewById(R.id.iv_list_item_one_avatar)
                        )
                        (view!!.findViewById(R.id.tv_list_item_one_age) as AppCompatTextView).visibility =
                            View.GONE

                        (view!!.findViewById(R.id.iv_list_item_one_level) as AppCompatImageView).visibility = View.GONE
                        (view!!.findViewById(R.id.tv_list_item_one_id) as AppCompatTextView).text =
                            "房间ID：${dataNewed[0].roomUniqueId}"
                    }
                    // Slot two uses the same totalflow rule, with the fallback to the raw text.
                    if (dataNewed.size >= 2) {
                        (view!!.findViewById(R.id.ll_list_item_two) as LinearLayout).visibility = View.VISIBLE
                        (view!!.findViewById(R.id.tv_list_item_two_number) as AppCompatTextView).text =
                            dataNewed[1].totalflow?.toDoubleOrNull()?.let { ConstantUtils.toW(it.toInt()) } ?: dataNewed[1].totalflow
                        (view!!.findViewById(R.id.tv_list_item_two_name) as AppCompatTextView).text =
                            dataNewed[1].roomName
                        ImageLoadHelper.glideShowCircleImageWithUrl(
                            attachActivity,
                            dataNewed[1].roomImage,
                            view!!.findViewById(R.id.iv_list_item_two_avatar)
                        )
                        (view!!.findViewById(R.id.tv_list_item_two_age) as AppCompatTextView).visibility =
                            View.GONE
                        (view!!.findViewById(R.id.iv_list_item_two_level) as AppCompatImageView).visibility = View.GONE
                        (view!!.findViewById(R.id.tv_list_item_two_id) as AppCompatTextView).text =
                            "房间ID：${dataNewed[1].roomUniqueId}"
                    } else {
                        // Reached only with exactly one room. Removing it empties the list and the
                        // method returns before setData.
                        dataNewed.removeAt(0)
                        if (dataNewed.size == 0) {
                            return
                        }
                    }
                    // Indices 0 to 2 are still the top three rooms here, for the same reason as in
                    // getUserRelation.
                    if (dataNewed.size >= 3) {
                        (view!!.findViewById(R.id.ll_list_item_three) as LinearLayout).visibility = View.VISIBLE
                        (view!!.findViewById(R.id.tv_list_item_three_number) as AppCompatTextView).text =
                            dataNewed[2].totalflow?.toDoubleOrNull()?.let { ConstantUtils.toW(it.toInt()) } ?: dataNewed[2].totalflow
                        (view!!.findViewById(R.id.tv_list_item_three_name) as AppCompatTextView).text =
                            dataNewed[2].roomName
                        ImageLoadHelper.glideShowCircleImageWithUrl(
                            attachActivity,
                            dataNewed[2].roomImage,
                            view!!.findViewById(R.id.iv_list_item_three_avatar)
                        )
                        (view!!.findViewById(R.id.tv_list_item_three_age) as AppCompatTextView).visibility =
                            View.GONE
                        (view!!.findViewById(R.id.iv_list_item_three_level) as AppCompatImageView).visibility =
                            View.GONE
                        (view!!.findViewById(R.id.tv_list_item_three_id) as AppCompatTextView).text =
                            "房间ID：${dataNewed[2].roomUniqueId}"
                        // Drops the three podium rooms. With a full page of 50, the adapter gets
                        // 47.
                        dataNewed.removeAt(0)
                        dataNewed.removeAt(0)
                        dataNewed.removeAt(0)
                    } else {
                        // Exactly two rooms: both are removed, and the adapter gets an empty list.
                        dataNewed.removeAt(0)
                        dataNewed.removeAt(0)
                    }
                    // RoomListAdapter shows only the rooms from rank four onward.
                    mRoomListAdapter?.setData(dataNewed)
                }
            })
    }
}
