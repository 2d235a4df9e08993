/*
 * Drives a withdrawal screen from four requests. The amount list loads once in initData, while the
 * pearl balance and the bound account reload in each onResume. Tapping a row moves the single
 * selection and records its position in index. The commit button checks the account and the
 * selection, asks for confirmation in a MessageDialog, then posts the chosen score and reads the
 * balance again. The account bar opens WithdrawAccountActivity with the current name and account,
 * and onRightClick opens WithdrawRecordActivity.
 */
package com.syvozo.android.feature.home.me

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.me.adapter.WithdrawalAdapter
import com.syvozo.android.feature.home.me.entity.WalletEntity
import com.syvozo.android.feature.home.me.entity.WithdrawalAccountEntity
import com.syvozo.android.feature.home.me.entity.WithdrawalData
import com.syvozo.android.feature.home.me.entity.WithdrawalEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.http.request.WalletRequest
import com.syvozo.android.ui.dialog.MessageDialog
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.SettingBar
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

/**
 * 提现：pick an amount of pearls and withdraw it to the bound account.
 */
class WithdrawActivity : MyActivity(), BaseAdapter.OnItemClickListener {

    lateinit var mWithdrawalAdapter: WithdrawalAdapter
    /**
     * Position of the chosen amount, -1 until one is tapped.
     */
    private var index = -1
    /**
     * The bound account, null while none is bound.
     */
    private var mAccount: WithdrawalAccountEntity? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw
    }

    override fun initView() {
        mWithdrawalAdapter = WithdrawalAdapter(context)
        mWithdrawalAdapter.setOnItemClickListener(this)
        findViewById<WrapRecyclerView>(R.id.rv_withdraw_list).adapter = mWithdrawalAdapter
        setOnClickListener(R.id.sb_withdraw_account, R.id.btn_withdraw_commit)
    }

    override fun initData() {
        getWithdrawalList()
    }

    override fun onResume() {
        // Back from binding an account or from a withdrawal: balance and account are read again.
        getUserProperty()
        getWithdrawalAccount()
        super.onResume()
    }

    override fun onRightClick(v: View?) {
        startActivity(WithdrawRecordActivity::class.java)
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            // With no bound account, both values are passed as empty strings.
            R.id.sb_withdraw_account -> WithdrawAccountActivity.start(mAccount?.name ?: "", mAccount?.acctount ?: "")
            R.id.btn_withdraw_commit -> {
                // The account is checked before the amount, so with neither set, the account toast
                // shows first.
                if (mAccount == null) {
                    toast("请先绑定提现账户")
                    return
                }
                if (index < 0) {
                    toast("请选择提现金额")
                    return
                }
                // The same score string is shown in the dialog and sent by setWithdrawal.
                val score = mWithdrawalAdapter.getItem(index).score
                MessageDialog.Builder(this)
                    .setMessage("确定要提现" + score + "珍珠吗？")
                    .setConfirm("确定")
                    .setListener { setWithdrawal(score) }
                    .show()
            }
        }
    }

    /**
     * Tapping the selected row again does nothing, so a row cannot be deselected. For example,
     * with row 1 chosen, tapping row 3 clears row 1, marks row 3 and sets index to 3. setItem is
     * called with the same object to refresh each changed row.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // One amount is selected at a time, as on the recharge screen.
        if (index != position) {
            if (index >= 0) {
                mWithdrawalAdapter.getItem(index).isSelect = false
                mWithdrawalAdapter.setItem(index, mWithdrawalAdapter.getItem(index))
            }
            mWithdrawalAdapter.getItem(position).isSelect = true
            mWithdrawalAdapter.setItem(position, mWithdrawalAdapter.getItem(position))
            index = position
        }
    }

    private fun getWithdrawalList() {
        EasyHttp.post(this)
            .api(WalletRequest.WithdrawalListApi())
            .request(object : HttpCallbackProxy<HttpData<WithdrawalEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<WithdrawalEntity>) {
                    // The server list is copied into a new mutable list before setData.
                    val list = mutableListOf<WithdrawalData>()
                    list.addAll(result.data.list)
                    mWithdrawalAdapter.setData(list)
                    // A fresh list makes the old position meaningless, so index goes back to -1.
                    index = -1
                    findViewById<AppCompatTextView>(R.id.tv_withdraw_explain).text = result.data.explain
                }
            })
    }

    private fun getWithdrawalAccount() {
        EasyHttp.post(this)
            .api(WalletRequest.WithdrawalAccountInfoApi())
            .request(object : HttpCallbackProxy<HttpData<WithdrawalAccountEntity?>>(this) {
                override fun onHttpSuccess(result: HttpData<WithdrawalAccountEntity?>) {
                    // A null data clears mAccount, which makes commit ask for binding and the bar
                    // show the bind prompt.
                    mAccount = result.data
                    findViewById<SettingBar>(R.id.sb_withdraw_account).setRightText(mAccount?.acctount ?: "去绑定")
                }
            })
    }

    private fun getUserProperty() {
        EasyHttp.post(this)
            .api(MeResquest.UserPropertyApi())
            .request(object : HttpCallbackProxy<HttpData<WalletEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<WalletEntity>) {
                    // The score is shown as the server's string, unformatted.
                    findViewById<AppCompatTextView>(R.id.tv_withdraw_score).text = result.data.score
                }
            })
    }

    /**
     * Runs only from the dialog's confirm listener, after both checks in onClick have passed.
     */
    private fun setWithdrawal(score: String) {
        EasyHttp.post(this)
            .api(WalletRequest.WithdrawalApi().setScore(score))
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(result: HttpData<*>) {
                    toast(result.msg)
                    // Only the balance is read again after success; the amount list and the
                    // selection stay as they are.
                    getUserProperty()
                }
            })
    }
}
