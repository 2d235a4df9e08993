/*
 * Searches for a team by the text typed into the search field and lets the user send a join
 * request for one result. The title bar's right button checks the input and posts the search;
 * results replace the adapter's data, and the HintLayout shows an empty state when the list is
 * empty. Tapping the child view tv_admin_user_wheat on a row posts an add request with that row's
 * id and closes the screen.
 */
package com.syvozo.android.feature.home.me

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.syvozo.android.R
import com.syvozo.android.action.StatusAction
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.me.adapter.TeamSearchAdapter
import com.syvozo.android.feature.home.me.entity.TeamSearchEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.ui.bean.TeamCaptainBean
import com.syvozo.android.widget.HintLayout
import com.syvozo.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import kotlinx.android.synthetic.main.activity_team_search.*

/**
 * 描述　：团队搜索
 */
class TeamSearchActivity : MyActivity(), StatusAction, BaseAdapter.OnChildClickListener, BaseAdapter.OnItemClickListener {
    // Assigned in initView, which must run before any search or click callback touches it.
    lateinit var mTeamSearchAdapter:TeamSearchAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_team_search
    }

    override fun initView() {
        mTeamSearchAdapter = TeamSearchAdapter(this)
        mTeamSearchAdapter.setOnItemClickListener(this)
        mTeamSearchAdapter.setOnChildClickListener(R.id.tv_admin_user_wheat, this)
        rv_search_team_list.adapter = mTeamSearchAdapter
    }

    override fun initData() {

    }

    override fun onRightClick(view: View?) {
        // The raw text is checked only for being non-empty, so whitespace-only input is still
        // sent.
        if (et_team_search_content.text.toString().isNotEmpty()){
            searChuser()
        }else{
            toast("搜索内容不能为空")
        }
    }

    // The typed text is sent as the user ID field of the search request.
    private fun searChuser(){
        EasyHttp.post(this)
            .api(MeResquest.SearchTeamserApi().setUserId(et_team_search_content.text.toString()))
            .request(object : HttpCallbackProxy<HttpData<List<TeamSearchEntity>>>(this) {
                override fun onHttpSuccess(result: HttpData<List<TeamSearchEntity>>) {
                    // Results are copied into a new mutable list, so the adapter holds its own
                    // list rather than the response's.
                    val list:MutableList<TeamSearchEntity> = ArrayList()
                    list.addAll(result.data)
                    mTeamSearchAdapter.data = list
                    if (list.size == 0) {
                        showEmpty()
                    } else {
                        showComplete()
                    }
                }
            })

    }
    // StatusAction shows its empty and complete states in this layout.
    override fun getHintLayout(): HintLayout {
        return hl_search_team_hint
    }

    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        // The row's id is turned into a string and sent as the user ID of the add request.
        addTeam(mTeamSearchAdapter.getItem(position).id.toString())
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {

    }

    private fun addTeam(userId: String){
        EasyHttp.post(this)
            .api(MeResquest.TeamAddApi().setUserId(userId))
            .request(object : HttpCallbackProxy<HttpData<TeamCaptainBean>>(this) {
                override fun onHttpSuccess(result: HttpData<TeamCaptainBean>) {
                    // Shows the server message and closes the screen on any success callback,
                    // whatever the message says.
                    toast(result.msg)

                    finish()

                }
            })

    }
}
