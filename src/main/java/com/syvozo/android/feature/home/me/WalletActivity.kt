/*
 * Shows the user's diamond and points balances, reloading them from the server on every onResume.
 * This means the figures are current again after returning from the screens opened here. The
 * buttons open the withdrawal, points exchange and consumption screens. The recharge button opens
 * nothing itself; it only posts an empty event on the "recharge_pay" LiveEventBus channel.
 */
package com.syvozo.android.feature.home.me

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.me.entity.WalletEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.ConsumptionActivity
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.jeremyliao.liveeventbus.LiveEventBus

class WalletActivity : MyActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun initView() {
        setOnClickListener(
            R.id.tv_wallet_diamond_recharge, R.id.tv_wallet_inte_exchange,
            R.id.tv_wallet_inte_withdrawal, R.id.tv_wallet_inte_info
        )
    }

    override fun initData() {

    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_wallet_inte_withdrawal -> startActivity(WithdrawActivity::class.java)
            R.id.tv_wallet_diamond_recharge -> {
                //给充值页面发通知，表示充值
                LiveEventBus.get<Any>("recharge_pay").post("");
            }
            R.id.tv_wallet_inte_exchange -> ExchangeActivity.start("diamonds")
            R.id.tv_wallet_inte_info -> startActivity(ConsumptionActivity::class.java)
        }
    }

    override fun onResume() {
        // The balance is fetched here rather than in initData, which is empty, so the request runs
        // on first display and on every return to this screen.
        getUserProperty()
        super.onResume()
    }

    /**
     * 获取用户金币
     */
    private fun getUserProperty() {
        EasyHttp.post(this)
            .api(MeResquest.UserPropertyApi())
            .request(object : HttpCallbackProxy<HttpData<WalletEntity>>(this) {

                override fun onHttpSuccess(result: HttpData<WalletEntity>?) {
                    // A null result changes nothing, and both balance views keep their previous
                    // text.
                    if (result != null) {
                        findViewById<AppCompatTextView>(R.id.tv_wallet_diamond).text =
                            result.data.money.toString()
                        findViewById<AppCompatTextView>(R.id.tv_wallet_inte).text =
                            result.data.score
                        // The fetched balances are written to SpConfigUtils as well as shown.
                        // money is stored as its string form, and score is stored as received.
                        SpConfigUtils.setUserDiamond(result.data.money.toString())
                        SpConfigUtils.setUserInte(result.data.score)
                    }
                }
            })
    }
}
