/*
 * A form that binds a withdrawal account of type Alipay or bank. start passes a name and an
 * account in a Bundle, and initData copies them into the fields. switchTab keeps bType, the tab
 * highlight, the account hint and the visibility of the bank selector in step with each other. On
 * commit the fields are checked and a confirmation dialog is shown. Only when the user confirms
 * does setWithdrawalAccount send the current bType and field contents. On success it shows the
 * server message and closes the screen.
 */
package com.syvozo.android.feature.home.me

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.WalletRequest
import com.syvozo.android.ui.dialog.MessageDialog
import com.syvozo.base.widget.layout.SettingBar
import com.syvozo.base.widget.view.ClearEditText
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

class WithdrawAccountActivity : MyActivity() {

    /**
     * The account type sent to the server: "alipay" or "bank". Only switchTab changes it.
     */
    private var bType = "alipay"

    override fun getLayoutId(): Int {
        return R.layout.activity_withdrawal_account
    }

    override fun initView() {
        setOnClickListener(R.id.tv_withdrawal_alipay, R.id.tv_withdrawal_bank, R.id.et_withdrawal_bank, R.id.btn_withdrawa_commit)
    }

    override fun initData() {
        // Without extras the name and account fields are simply left empty.
        val bundle = intent.extras
        if (bundle != null) {
            findViewById<ClearEditText>(R.id.et_withdrawal_name).setText(bundle.getString("name"))
            findViewById<ClearEditText>(R.id.et_withdrawal_account).setText(bundle.getString("account"))
        }
        // Runs after the prefill, so the Alipay tab is selected and bType is "alipay" every time
        // the screen opens, whatever account was passed in.
        switchTab(0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_withdrawal_alipay -> switchTab(0)
            R.id.tv_withdrawal_bank -> switchTab(1)
            // Opens a bank search. The chosen name is written into the bar's left text, which
            // validation and the request later read as the bank name.
            R.id.et_withdrawal_bank -> SearchBankActivity.start(this, object : SearchBankActivity.OnBankSelectListener {
                override fun onSelected(data: String) {
                    findViewById<SettingBar>(R.id.et_withdrawal_bank).setLeftText(data)
                }
            })
            R.id.btn_withdrawa_commit -> {
                // The checks run in order: name, ID card number, account, then the bank only in
                // bank mode. The first empty field shows a toast and returns, so no dialog
                // appears.
                if (findViewById<ClearEditText>(R.id.et_withdrawal_name).text.toString().isEmpty()) {
                    toast("姓名不能为空")
                    return
                }
                if (findViewById<ClearEditText>(R.id.et_withdrawal_card).text.toString().isEmpty()) {
                    toast("身份证号不能为空")
                    return
                }
                if (findViewById<ClearEditText>(R.id.et_withdrawal_account).text.toString().isEmpty()) {
                    toast("账号不能为空")
                    return
                }
                if (bType == "bank") {
                    if (findViewById<SettingBar>(R.id.et_withdrawal_bank).leftText.toString().isEmpty()) {
                        toast("请选择银行")
                        return
                    }
                }
                MessageDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("确定要绑定该账户吗？")
                    .setListener { setWithdrawalAccount() }
                    .show()
            }
        }
    }

    /**
     * 绑定账户
     */
    private fun setWithdrawalAccount() {
        EasyHttp.post(this)
            .api(
                WalletRequest.WithdrawalAccountApi()
                    .setType(bType)
                    .setBankName(findViewById<SettingBar>(R.id.et_withdrawal_bank).leftText.toString())
                    .setName(findViewById<ClearEditText>(R.id.et_withdrawal_name).text.toString())
                    .setCard(findViewById<ClearEditText>(R.id.et_withdrawal_card).text.toString())
                    .setAccount(findViewById<ClearEditText>(R.id.et_withdrawal_account).text.toString())
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(result: HttpData<*>) {
                    // The server's message is shown before the screen closes. No failure handler
                    // is overridden here, so a failed request leaves the form open.
                    toast(result.msg)
                    finish()
                }
            })
    }

    /**
     * 0 selects Alipay and 1 selects bank; any other value changes nothing. The safe calls skip
     * any view that findViewById does not find.
     */
    fun switchTab(type: Int) {
        when (type) {
            0 -> {
                findViewById<AppCompatTextView>(R.id.tv_withdrawal_alipay)?.isSelected = true
                findViewById<AppCompatTextView>(R.id.tv_withdrawal_alipay)?.setTextColor(resources.getColor(R.color.colorConfirm))
                findViewById<AppCompatTextView>(R.id.tv_withdrawal_bank)?.isSelected = false
                findViewById<AppCompatTextView>(R.id.tv_withdrawal_bank)?.setTextColor(resources.getColor(R.color.gray))
                // In Alipay mode the bank bar is hidden, and the commit check for a chosen bank
                // applies only in bank mode.
                findViewById<SettingBar>(R.id.et_withdrawal_bank)?.visibility = View.GONE
                findViewById<ClearEditText>(R.id.et_withdrawal_account)?.hint = "请输入支付宝账号"
                bType = "alipay"
            }
            1 -> {
                findViewById<AppCompatTextView>(R.id.tv_withdrawal_alipay)?.isSelected = false
                findViewById<AppCompatTextView>(R.id.tv_withdrawal_alipay)?.setTextColor(resources.getColor(R.color.gray))
                findViewById<AppCompatTextView>(R.id.tv_withdrawal_bank)?.isSelected = true
                findViewById<AppCompatTextView>(R.id.tv_withdrawal_bank)?.setTextColor(resources.getColor(R.color.colorConfirm))
                findViewById<SettingBar>(R.id.et_withdrawal_bank)?.visibility = View.VISIBLE
                findViewById<ClearEditText>(R.id.et_withdrawal_account)?.hint = "请输入银行账号"
                bType = "bank"
            }
        }
    }

    companion object {
        /**
         * The Bundle keys "name" and "account" must match the keys that initData reads. The
         * activity is started through ActivityUtils, so no caller Context is needed.
         */
        fun start(name: String, account: String) {
            val intent = Bundle()
            intent.putString("name", name)
            intent.putString("account", account)
            ActivityUtils.startActivity(intent, WithdrawAccountActivity::class.java)
        }
    }
}
