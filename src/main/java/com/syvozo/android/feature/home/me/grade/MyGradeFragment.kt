/*
 * Shows one page of the grade screen: the user's current level and the level table for one type,
 * "wealth" or "charm". newInstance stores the type as an argument. initView attaches
 * MyGradeAdapter to the recycler view, and initData reads the type and sends the request, so the
 * adapter must exist before the callback runs. On success the callback passes the type and level
 * list to the adapter, then fills the title, level name, current energy, energy still needed and
 * level icon for that type.
 */
package com.syvozo.android.feature.home.me.grade

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.me.adapter.MyGradeAdapter
import com.syvozo.android.feature.home.me.entity.Levelinfo
import com.syvozo.android.feature.home.me.entity.MyGradeEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.MeResquest
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.bumptech.glide.Glide
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

class MyGradeFragment : MyFragment<MyActivity>() {

    private lateinit var mMyGradeAdapter: MyGradeAdapter

    /**
     * Type string read from the arguments in initData; it stays empty until then and is used both
     * as the request parameter and as the adapter type.
     */
    private var Type = ""

    companion object {

        /**
         * The type is stored under the "type" key, which initData reads back.
         */
        fun newInstance(type: String): MyGradeFragment {
            val fragment = MyGradeFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_me_grade
    }

    override fun initView() {
        mMyGradeAdapter = MyGradeAdapter(context)
        val rv_my_grade_list = requireView().findViewById<WrapRecyclerView>(R.id.rv_my_grade_list)
        rv_my_grade_list.adapter = mMyGradeAdapter
    }

    override fun initData() {
        // If the argument is missing, toString on the null result gives the text "null", which
        // matches neither branch in the callback. In that case only the description and the list
        // are filled.
        Type = arguments?.getString("type").toString()
        getMyGrade()
    }

    private fun getMyGrade() {
        EasyHttp.post(this)
            .api(MeResquest.MyGradeApi().setType(Type))
            .request(object : HttpCallbackProxy<HttpData<MyGradeEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<MyGradeEntity>) {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_my_grade_descripe).text =
                        result.data.descripe
                    // Copies the levels into a new list, and the remaining-energy text below
                    // indexes into that same list.
                    val list: MutableList<Levelinfo> = ArrayList()
                    list.addAll(result.data.levelinfo)
                    mMyGradeAdapter.setType(Type)
                    mMyGradeAdapter.addData(list)
                    // Any other type leaves the title, name, energy texts and icon unset.
                    when (Type) {
                        "wealth" -> {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_my_grade_title).text = "财富等级对应消耗表"
                            requireView().findViewById<TextView>(R.id.tv_my_grade_name).text =
                                result.data.userlevel.name.toString()
                            // The experience value is converted to a double and then to a long, so
                            // a value such as 12.7 shows as 12.
                            requireView().findViewById<AppCompatTextView>(R.id.tv_my_grade_num_content).text =
                                "当前能量" + result.data.userlevel.wealth_exp.toDouble().toLong()
                            // The current level is used as an index for the next level's name. For
                            // example, level 3 with five entries shows list[3], the fourth entry,
                            // and with max_needexp 1000 and 640 energy the text says 360 is still
                            // needed. At level 5 or higher the guard skips the line, so the text
                            // is never set.
                            if (result.data.userlevel.level < list.size) requireView().findViewById<TextView>(R.id.tv_my_grade_content).text =
                                "还差" + (result.data.userlevel.max_needexp - result.data.userlevel.wealth_exp.toDouble().toLong()) + "能量升级为" + list[result.data.userlevel.level].name
                            Glide.with(this@MyGradeFragment).load(result.data.userlevel.images)
                                .into(requireView().findViewById<AppCompatImageView>(R.id.iv_me_grade_img))
                        }
                        "charm" -> {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_my_grade_title).text = "魅力等级对应消耗表"
                            requireView().findViewById<TextView>(R.id.tv_my_grade_name).text =
                                result.data.userlevel.name.toString()
                            requireView().findViewById<AppCompatTextView>(R.id.tv_my_grade_num_content).text =
                                "当前能量" + result.data.userlevel.charm_exp.toDouble().toLong()
                            // Same calculation as the wealth branch, but it uses charm_exp.
                            if (result.data.userlevel.level < list.size) requireView().findViewById<TextView>(R.id.tv_my_grade_content).text =
                                "还差" + (result.data.userlevel.max_needexp - result.data.userlevel.charm_exp.toDouble().toLong()) + "能量升级为" + list[result.data.userlevel.level].name
                            Glide.with(this@MyGradeFragment).load(result.data.userlevel.images)
                                .into(requireView().findViewById<AppCompatImageView>(R.id.iv_me_grade_img))
                        }
                    }
                }
            })
    }
}
