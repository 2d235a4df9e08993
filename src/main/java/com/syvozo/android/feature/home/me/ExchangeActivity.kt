/*
 * Shows a list of exchange options and the current score balance, and submits exchanges to the
 * server. initData reads the "type" extra and, only for "diamonds", requests the option list and
 * the balance one after the other without waiting between them. Tapping a price in a row either
 * opens an amount input (for the appended custom entry) or uses that option's integral value; the
 * amount is checked against the balance text on screen, confirmed in a dialog, then posted by
 * setDiamondsScore, which reloads the balance on success.
 */
package com.syvozo.android.feature.home.me

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.me.adapter.ExchangeDiamondsAdapter
import com.syvozo.android.feature.home.me.entity.ExchangeDiamondsData
import com.syvozo.android.feature.home.me.entity.ExchangeDiamondsEntity
import com.syvozo.android.feature.home.me.entity.WalletEntity
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.http.request.WalletRequest
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.activity.BrowserActivity
import com.syvozo.android.ui.dialog.InputDialog
import com.syvozo.android.ui.dialog.MessageDialog
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.WrapRecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

/**
 * 兑换钻石
 */
class ExchangeActivity : MyActivity(), BaseAdapter.OnChildClickListener {

    /**
     * Assigned in initView; getDiamondsList and onChildClick both read it, so they depend on
     * initView having run first.
     */
    lateinit var mExchangeDiamondsAdapter: ExchangeDiamondsAdapter
    /**
     * Empty until initData reads the "type" extra.
     */
    private var mType = ""
    /**
     * Explanation link taken from the option-list response; while it is still empty, clicks on
     * tv_exchange_state do nothing.
     */
    internal var mUrl = ""




    override fun getLayoutId(): Int {
        return R.layout.activity_exchange
    }

    companion object {
        /**
         * The value passed here becomes the "type" extra; initData loads data only when it equals
         * "diamonds".
         */
        fun start(type: String) {
            val bundle = Bundle()
            bundle.putString("type", type)
            ActivityUtils.startActivity(bundle, ExchangeActivity::class.java)
        }
    }



    override fun initData() {
        val bundle = intent.extras
        if (bundle != null) {
            // getString returns a nullable String, and toString on null gives the text "null", so
            // mType is never null and a missing extra simply fails the check below.
            mType = bundle.getString("type").toString()
            if (mType == "diamonds") {
                // Both requests run independently; neither callback depends on the other having
                // finished.
                getDiamondsList()
                getUserProperty()
            }
        }

    }


    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_exchange_state -> {
                if (mUrl.isNotEmpty())
                    BrowserActivity.start(activity, mUrl, "")
            }
        }
    }

    override fun initView() {
        mExchangeDiamondsAdapter = ExchangeDiamondsAdapter(context)
        // Only the price view of each row is wired to onChildClick; taps elsewhere in a row are
        // not handled here.
        mExchangeDiamondsAdapter.setOnChildClickListener(R.id.tv_exchange_diamonds_price, this)
        findViewById<WrapRecyclerView>(R.id.rv_exchange_list).apply {
            adapter = mExchangeDiamondsAdapter
        }
        setOnClickListener(R.id.tv_exchange_state)
        // The left button closes the screen, the right one opens MyPointInfoActivity, and taps on
        // the title are ignored.
        findViewById<TitleBar>(R.id.excharge_titlebar).setOnTitleBarListener(object :
            OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {

            }

            override fun onRightClick(v: View?) {
                startActivity(MyPointInfoActivity::class.java)
            }
        })
    }

    private fun getDiamondsList() {
        EasyHttp.post(this)
            .api(WalletRequest.DiamondsListApi())
            .request(object : HttpCallbackProxy<HttpData<ExchangeDiamondsEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<ExchangeDiamondsEntity>?) {
                    if (result != null) {
                        val mData = mutableListOf<ExchangeDiamondsData>()
                        mData.addAll(result.data.list)
                        // Copies the server list and appends one extra entry with integral "0" and
                        // type true; onChildClick uses that true flag to ask for a typed amount
                        // instead of a fixed price.
                        mData.add(ExchangeDiamondsData("0","自定义珍珠",true))
                        mExchangeDiamondsAdapter.addData(mData)
                        mUrl = result.data.explain
                    }
                }
            })

    }

    /**
     * Posts the chosen amount; on success it shows the server message and calls getUserProperty so
     * the balance text is reloaded.
     */
    private fun setDiamondsScore(scoreNum: String) {
        EasyHttp.post(this)
            .api(
                WalletRequest.DiamondsScoreApi()
                    .setScoreNum(scoreNum)
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(result: HttpData<*>?) {
                    if (result != null) {
                        toast(result.msg)
                        getUserProperty()
                    }
                }
            })

    }

    /**
     * Caches money and score through SpConfigUtils and writes the score into tv_exchange_number;
     * that text is the balance onChildClick compares amounts against.
     */
    internal fun getUserProperty() {
        EasyHttp.post(this)
            .api(MeResquest.UserPropertyApi())
            .request(object : HttpCallbackProxy<HttpData<WalletEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<WalletEntity>?) {
                    if (result != null) {
                        SpConfigUtils.setUserDiamond(result.data.money.toString())
                        SpConfigUtils.setUserInte(result.data.score)
                        findViewById<AppCompatTextView>(R.id.tv_exchange_number).text =
                            result.data.score

                    }
                }
            })

    }



    /**
     * The type flag picks the branch: true means the custom entry with a typed amount, false means
     * a fixed option from the server list.
     */
    override fun onChildClick(recyclerView: RecyclerView, childView: View, position: Int) {
        if (mExchangeDiamondsAdapter.getItem(position).type){
            InputDialog.Builder(this)
                .setTitle("设置金额")
                .setHint("请输入兑换金额")
                .setInputTypeNUmber()
                .setListener{
                        _, content ->
                    run {
                        // A null or empty input does nothing.
                        if (content == null || content.isEmpty()) {
                        } else {
                            // Compares the on-screen balance with the typed amount as doubles,
                            // e.g. balance "100" and input "150" gives 100.0 < 150.0 and only a
                            // toast, while input "80" goes on to the confirmation.
                            if (findViewById<AppCompatTextView>(R.id.tv_exchange_number).text.toString().toDouble() < content.toDouble()){
                                toast("珍珠不足")

                            }else{
                                MessageDialog.Builder(activity)
                                    .setMessage("确定要兑换" + content + "珍珠吗？")
                                    .setConfirm("确定")
                                    .setListener{
                                        // The typed text is sent unchanged as the score amount.
                                        setDiamondsScore(content)
                                    }
                                    .show()
                            }


                        }
                    }
                }
                .show()
        }else{
            // For a fixed option the check uses the item's integral, e.g. integral "50" against
            // balance "30" shows the toast; the confirmation message shows the diamonds count, but
            // the integral is what gets posted.
            if (findViewById<AppCompatTextView>(R.id.tv_exchange_number).text.toString().toDouble() < mExchangeDiamondsAdapter.getItem(position).integral.toDouble()){
                toast("珍珠不足")
            }else{
                MessageDialog.Builder(activity)
                    .setMessage("确定要兑换" + mExchangeDiamondsAdapter.getItem(position).diamonds + "贝壳吗？")
                    .setConfirm("确定")
                    .setListener{
                        // Reads the item again by position when the confirm button is pressed.
                        setDiamondsScore(mExchangeDiamondsAdapter.getItem(position).integral)
                    }
                    .show()
            }
        }

    }
}
