/*
 * Lists one user's skills inside PersonalCenterActivity and sends taps to the skill screens.
 * newInstance stores the user id in the "userid" argument, and initData reads it. onResume then
 * clears the list and fetches it again, so every return to the page reloads it. Comparing that id
 * with the signed-in user's id decides which controls are shown, the button label and which taps
 * act. The host is cast to PersonalCenterActivity in several places, so this fragment only works
 * inside that activity.
 */
package com.syvozo.android.feature.home.dynamic

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment
import com.syvozo.android.feature.home.dynamic.adapter.SkillsAdapter
import com.syvozo.android.feature.home.order.ApplyForManitoActivity
import com.syvozo.android.feature.home.order.ApplyForSkillsActivity
import com.syvozo.android.feature.home.order.ApplyForSkillsInfoActivity
import com.syvozo.android.feature.home.order.SkillsDetailsActivity
import com.syvozo.android.feature.home.order.entity.UserSkillsEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.OrderRequest
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.google.gson.Gson
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

class PersonalSkillFragment : MyFragment<MyActivity>(), BaseAdapter.OnItemClickListener, BaseAdapter.OnChildClickListener {

    lateinit var mSkillsAdapter: SkillsAdapter
    /**
     * Id of the user whose skills are shown. It is compared with SpConfigUtils.getUserId() to tell
     * one's own page from someone else's.
     */
    var mUserId = ""

    companion object {
        fun newInstance(UserId: String): PersonalSkillFragment {
            val fragment = PersonalSkillFragment()
            val bundle = Bundle()
            bundle.putString("userid", UserId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_personal_skill

    override fun initView() {
        mSkillsAdapter = SkillsAdapter(context)
        mSkillsAdapter.setOnChildClickListener(R.id.tv_user_skill_order, this)
        mSkillsAdapter.setOnItemClickListener(this)
        requireView().findViewById<WrapRecyclerView>(R.id.rv_personal_skill_list).apply {
            adapter = mSkillsAdapter
        }
        // Sends taps on the apply button to onClick below.
        setOnClickListener(R.id.btn_personal_skill_apply)
    }

    override fun initData() {
        mUserId = "${arguments?.getString("userid")}"
    }

    override fun onResume() {
        super.onResume()
        // Clearing first keeps the refetched list from being appended to the rows of an earlier
        // visit.
        mSkillsAdapter.clearData()
        getUserSkills()
        //查看自己的主页时隐藏底部操作栏，否则隐藏申请入口
        if (SpConfigUtils.getUserId() == mUserId) {
            (activity as PersonalCenterActivity).findViewById<AppCompatTextView>(R.id.tv_personal_center_bottom_edit).isVisible = false
            (activity as PersonalCenterActivity).findViewById<LinearLayout>(R.id.ll_personal_center_bottom).isVisible = false
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_personal_skill_apply).isVisible = false
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        var id = mSkillsAdapter.getItem(position).id

        // The whole item goes along as JSON, together with its id and the page owner's id.
        SkillsDetailsActivity.start(id, mUserId, Gson().toJson(mSkillsAdapter.getItem(position)))
    }

    private fun getUserSkills() {
        EasyHttp.post(this)
            .api(OrderRequest.UserSkillsApi().setUserId(mUserId))
            .request(object : HttpCallbackProxy<HttpData<List<UserSkillsEntity>>>(this) {

                override fun onHttpSuccess(data: HttpData<List<UserSkillsEntity>>) {
                    // A null list leaves the adapter empty and the button as it was.
                    if (data.data != null) {
                        val temp = mutableListOf<UserSkillsEntity>()
                        temp.addAll(data.data!!)
                        mSkillsAdapter.addData(temp)
                        // Only on one's own page does the result set the apply button's label and
                        // the hint. An empty list gives one label with the hint shown, and a
                        // non-empty list gives another label with the hint hidden.
                        if (SpConfigUtils.getUserId() == mUserId) {
                            if (temp.isEmpty()) {
                                requireView().findViewById<AppCompatButton>(R.id.btn_personal_skill_apply).text = "申请成为技能大神"
                                requireView().findViewById<AppCompatTextView>(R.id.tv_personal_skill_hint).isVisible = true
                            } else {
                                requireView().findViewById<AppCompatButton>(R.id.btn_personal_skill_apply).text = "申请服务技能"
                                requireView().findViewById<AppCompatTextView>(R.id.tv_personal_skill_hint).isVisible = false
                            }
                        }
                    }
                }
            })
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_personal_skill_apply -> {
                //已有技能时进入技能编辑界面
                if (mSkillsAdapter.itemCount != 0) {
                    // Reads the count that getUserSkills filled in. Before the response arrives
                    // this is 0, so the branch for having no skills is taken.
                    ApplyForSkillsActivity.start("edit")
                } else {
                    //公会id小于等于0时不能申请，否则跳到申请大神界面
                    if (SpConfigUtils.getGuildId() <= 0) {
                        toast("你还不是主播，暂不能申请")
                    } else {
                        startActivity(ApplyForManitoActivity::class.java)
                    }
                }
            }
        }
    }

    /**
     * Acts on the order label of a row by the skill's status. Status 3 opens the skill info screen
     * only for the owner. Status 2 opens it for the owner and otherwise asks the host activity to
     * reload its skills. Status 1 shows an under-review toast, and any other status does nothing.
     */
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        when (childView?.id) {
            R.id.tv_user_skill_order -> {
                when (mSkillsAdapter.getItem(position).status) {
                    3 -> if (SpConfigUtils.getUserId() == mUserId) {ApplyForSkillsInfoActivity.start(mSkillsAdapter.getItem(position).skill_id)}
                    2 -> {
                        if (SpConfigUtils.getUserId() == mUserId) {
                            ApplyForSkillsInfoActivity.start(mSkillsAdapter.getItem(position).skill_id)
                        } else {
                            (activity as PersonalCenterActivity).getUserSkills()
                        }
                    }
                    1 -> toast("正在审核中")
                }
            }
        }

    }

}
