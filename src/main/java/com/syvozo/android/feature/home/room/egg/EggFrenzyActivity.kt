/*
 * Runs an egg-smashing game screen: the user picks an egg kind (normal or magic) and a swing count
 * (1 or 10), the cached diamond balance is checked, and then one smash request is sent per swing.
 * Prize responses are merged into mEggList by prize id. When all responses for the round are in, a
 * gift dialog shows the total and the wallet is reloaded from the server. The type, Number,
 * counters and mEggList are shared between onClick, setSmaahegg and its network callbacks, and
 * each round resets them at its start. Other buttons fetch a ranking list, win records or rules
 * and show each in a dialog.
 */
package com.syvozo.android.feature.home.room.egg

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.syvozo.android.R
import com.syvozo.android.aop.SingleClick
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.me.WalletActivity
import com.syvozo.android.feature.home.me.entity.WalletEntity
import com.syvozo.android.feature.home.room.dialog.EggGiftDialog
import com.syvozo.android.feature.home.room.dialog.EggListDialog
import com.syvozo.android.feature.home.room.dialog.EggRulesDialog
import com.syvozo.android.feature.home.room.dialog.EggWinListDialog
import com.syvozo.android.feature.home.room.entity.EggEntity
import com.syvozo.android.feature.home.room.entity.EggTotalEntity
import com.syvozo.android.feature.home.room.entity.EggWinEntity
import com.syvozo.android.helper.ImageLoadHelper
import com.syvozo.android.http.model.HttpData
import com.syvozo.android.http.request.EggFrenzyRequest
import com.syvozo.android.http.request.MeResquest
import com.syvozo.android.sp.SpConfigUtils
import com.syvozo.android.ui.popup.EggListPopup
import com.bumptech.glide.Glide
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

class EggFrenzyActivity : MyActivity() {
    /**
     * Counts successful smash responses in the current round; it is zeroed when a round starts and
     * again once the round's gift dialog is shown.
     */
    var TimeNumber = 0
    /**
     * Counts failed smash responses; it is zeroed only at the start of setSmaahegg, so the
     * FailNumber == 1 check in onHttpFail fires at most once per round.
     */
    var FailNumber = 0

    /**
     * Sent to SmaaheggApi and chooses the price per swing in setSmaahegg; the egg_fd_ll and
     * egg_bd_ll clicks set it to "normal" or "magic".
     */
    private var type: String? = "normal"
    /**
     * Number of smash requests in one round, 1 or 10; a round counts as complete when successes
     * plus failures equal it.
     */
    var Number = 1
    /**
     * Holds one entry per distinct prize id, and each entry's number is how many times that prize
     * came up this round.
     */
    var mEggList = mutableListOf<EggEntity>()

    @SingleClick
    public override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_add_money -> {
                startActivity(WalletActivity::class.java)
            }
            R.id.ll_egg_ordinary_hammer -> {
                // The ordinary hammer always swings once, whatever the popup chose; showDialog
                // comes first because the balance check and every response call hideDialog.
                Number = 1
                showDialog()
                setSmaahegg()
            }
            R.id.ll_egg_magic_hammer -> {
                Number = 10
                showDialog()
                setSmaahegg()
            }
            R.id.tv_egg_rules -> {//砸蛋规则
                getRulesegg()
            }
            R.id.tv_egg_win -> {//获奖记录
                getMyRecordApi()
            }
            R.id.egg_fd_ll -> {
                findViewById<ImageView>(R.id.egg_fd_iv).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.egg_bd_iv).visibility = View.GONE
                type = "normal"
                // These labels match the normal multiplier in setSmaahegg: 1 × 100 = 100 and 10 ×
                // 100 = 1000.
                findViewById<AppCompatTextView>(R.id.egg_one_price).text = "100"
                findViewById<AppCompatTextView>(R.id.egg_ten_price).text = "1000"
                ImageLoadHelper.glideShowGifNotDiskWithRe(
                    this,
                    R.drawable.egg_egg_ic,
                    findViewById<ImageView>(R.id.iv_egg_egg)
                )
            }
            R.id.egg_bd_ll -> {
                findViewById<ImageView>(R.id.egg_fd_iv).visibility = View.GONE
                findViewById<ImageView>(R.id.egg_bd_iv).visibility = View.VISIBLE
                type = "magic"
                // These labels match the magic multiplier: 1 × 1000 = 1000 and 10 × 1000 = 10000.
                findViewById<AppCompatTextView>(R.id.egg_one_price).text = "1000"
                findViewById<AppCompatTextView>(R.id.egg_ten_price).text = "10000"
                ImageLoadHelper.glideShowGifNotDiskWithRe(
                    this,
                    R.drawable.egg_magic_ic,
                    findViewById<ImageView>(R.id.iv_egg_egg)
                )
            }
            R.id.tv_egg_num -> {
                // The arrow icon flips up on show and down on dismiss; choosing an entry maps
                // position 0 to 1 swing and any other position to 10.
                EggListPopup.Builder(context).setList("抽1次", "抽10次")
                    .setGravity(Gravity.CENTER)
                    .addOnShowListener {
                        findViewById<AppCompatTextView>(R.id.tv_egg_num).setCompoundDrawablesWithIntrinsicBounds(
                            null, null, context.resources.getDrawable(R.mipmap.egg_num_up_ic), null
                        )
                    }
                    .addOnDismissListener {
                        findViewById<AppCompatTextView>(R.id.tv_egg_num).setCompoundDrawablesWithIntrinsicBounds(
                            null, null, context.resources.getDrawable(R.mipmap.egg_num_down_ic), null
                        )
                    }
                    .setListener { _, position, data ->
                        findViewById<AppCompatTextView>(R.id.tv_egg_num).text = data
                        // This only updates the label and Number; nothing is sent until a hammer
                        // button is clicked.
                        Number = if (position == 0) 1 else 10
                    }
                    .showAsDropDown(findViewById<AppCompatTextView>(R.id.tv_egg_num))
            }
            R.id.tv_show_egg_list ->{
                getTotalList()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_egg_frenzy
    }

    override fun initView() {
        Glide.with(context).load(SpConfigUtils.getAvatar()).circleCrop().into(findViewById<ImageView>(R.id.iv_egg_list_avatar))
        Glide.with(context).load(R.mipmap.egg_ordinary_hammer_ic).into(findViewById<ImageView>(R.id.iv_egg_hammer))
        Glide.with(context).load(R.drawable.egg_egg_ic).centerCrop().into(findViewById<ImageView>(R.id.iv_egg_egg))
        // Each id registered here is dispatched to onClick; a view left out of this list never
        // reaches the when branches.
        setOnClickListener(
            R.id.tv_show_egg_list,
            R.id.ll_egg_ordinary_hammer,
            R.id.ll_egg_magic_hammer,
            2131297152,
            R.id.tv_egg_num,
            R.id.tv_add_money,
            R.id.tv_egg_rules,
            R.id.tv_egg_win,
            R.id.egg_fd_ll,
            R.id.egg_bd_ll
        )
    }

    override fun initData() {
        //沉浸式状态栏
        getStatusBarConfig().statusBarDarkFont(false).init()

        // Shows the cached balance; getUserProperty overwrites it after each completed round.
        findViewById<AppCompatTextView>(R.id.tv_egg_list_money).text = SpConfigUtils.getUserDiamond()
    }

    override fun onLeftClick(view: View) {
        super.onLeftClick(view)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun getTotalList() {
        // Fetches the first page of 20 rows; a null result shows no dialog.
        EasyHttp.post(this)
            .api(
                EggFrenzyRequest.TotalListApi()
                    .setListRows("20")
                    .setPage("1")
            )
            .request(object : HttpCallbackProxy<HttpData<EggTotalEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<EggTotalEntity>?) {
                    result?.let {
                        var list = ArrayList(it.data.data)
                        EggListDialog.Builder(this@EggFrenzyActivity)
                            .setList(list)
                            .show()
                    }
                }
            })
    }


    /**
     * Checks the cached balance, resets the round state, then fires Number requests whose
     * callbacks build the prize list and finish the round.
     */
    fun setSmaahegg() {

        if (type == "normal") {
            // The cached string is parsed as Double and then truncated, so "150.7" becomes 150.
            var userDiamond = SpConfigUtils.getUserDiamond().toDouble().toInt()
            // For normal eggs the cost is 100 per swing; a balance of 950 with Number 10 gives 950
            // < 1000, so the user gets the recharge prompt and no requests are sent.
            if (userDiamond < (Number * 100)) {
                hideDialog()
                toast("余额不足，请充值")
                getRechargeNumList();
                return
            }
        } else {
            var userDiamond = SpConfigUtils.getUserDiamond().toDouble().toInt()
            // Magic eggs cost 1000 per swing, so ten swings need at least 10000.
            if (userDiamond < (Number * 1000)) {
                hideDialog()
                toast("余额不足，请充值")
                getRechargeNumList();
                return
            }
        }
        // A local total captured by this round's callbacks, so every call starts the sum at zero.
        var time = 0L
        // Clearing here stops the previous round's prizes from appearing in this round's dialog.
        mEggList!!.clear();
        TimeNumber = 0
        FailNumber = 0
        // One request per hammer swing; results are merged into mEggList
        for (i in 1..Number) {
            // Requests are fired without waiting, so responses can arrive in any order; completion
            // is judged by the counters, not by the loop index.
            EasyHttp.post(this)
                .api(
                    EggFrenzyRequest.SmaaheggApi()
                        .setType(type)
                )
                .request(object : HttpCallbackProxy<HttpData<EggEntity>>(this) {
                    override fun onHttpSuccess(result: HttpData<EggEntity>?) {

                        hideDialog()
                        result?.let {
                            // Prices are summed across successes, for example 10 + 10 + 50 gives
                            // 70, which becomes the dialog's AllPrice.
                            time += it.data.price
                            TimeNumber++
                            if (mEggList.size > 0) {
                                // If a prize with the same id exists, the new response object
                                // replaces it at the same index with number + 1; id 7 arriving
                                // three times leaves one entry with number 3 at its first
                                // position.
                                var filter = mEggList?.firstOrNull { el ->
                                    (el.id == it.data.id)
                                }
                                if (filter != null) {
                                    it.data.number = filter.number + 1
                                    var indexOf = mEggList!!.indexOf(filter)
                                    mEggList.set(indexOf, it.data)
                                } else {
                                    it.data.number = 1
                                    mEggList!!.add(it.data)
                                }

                            } else {
                                it.data.number = 1
                                mEggList!!.add(it.data)
                            }

                            // The gift dialog and wallet refresh run once per round, when the
                            // successful and failed responses together reach Number. The counter
                            // is reset here so the next round starts from zero.
                            if (TimeNumber + FailNumber == Number) {
                                TimeNumber = 0
                                // The dialog's listener starts another round with the current type
                                // and Number.
                                var dialog = EggGiftDialog.Builder(this@EggFrenzyActivity)
                                    .setList(mEggList!!)
                                    .setAllPrice(time.toString());
                                dialog.setListener { dialog1 ->
                                    setSmaahegg()
                                }
                                    .show()
                                // Reloads money and score so the next balance check in setSmaahegg
                                // reads the updated cached value.
                                getUserProperty()
                            }
                        }

                    }

                    override fun onHttpFail(throwable: Throwable?) {
                        hideDialog()
                        FailNumber++
                        if (TimeNumber > 0 && TimeNumber + FailNumber == Number) {
                            TimeNumber = 0
                            EggGiftDialog.Builder(this@EggFrenzyActivity)
                                .setList(mEggList!!)
                                .setAllPrice(time.toString())
                                .setListener { dialog1 ->
                                    setSmaahegg()
                                }
                                .show()
                            getUserProperty()
                        }
                        try {
                            // A failure message containing "充值" is treated as insufficient
                            // balance, prompted once per round. The try block also absorbs a null
                            // throwable or message.
                            if (throwable!!.message!!.contains("充值")) {
                                // Only the round's first failure prompts recharge, so ten failed
                                // swings don't stack ten prompts.
                                if (FailNumber == 1) {
                                    toast("余额不足，请充值")
                                    getRechargeNumList();
                                }
                            } else {
                                // Other failures each show their own message, once per failed
                                // request.
                                toast(throwable.message)
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                })
        }


    }


    private fun getMyRecordApi() {
        // Fetches the first 20 win records and shows a copy of the inner list; a null result shows
        // nothing.
        EasyHttp.post(this)
            .api(
                EggFrenzyRequest.MyRecordApi()
                    .setListRows("20")
                    .setPage("1")
            )
            .request(object : HttpCallbackProxy<HttpData<EggWinEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<EggWinEntity>?) {
                    result?.let {
                        var list = ArrayList(it.data.data)
                        EggWinListDialog.Builder(this@EggFrenzyActivity)
                            .setList(list)
                            .show()
                    }
                }
            })
    }


    /**
     * 获取砸蛋规则
     */
    private fun getRulesegg() {
        // The returned string is passed to EggRulesDialog as its URL.
        EasyHttp.post(this)
            .api(
                EggFrenzyRequest.RuleseggApi()
            )
            .request(object : HttpCallbackProxy<HttpData<String>>(this) {
                override fun onHttpSuccess(result: HttpData<String>?) {
                    result?.let {
                        EggRulesDialog.Builder(getActivity())
                            .setUrl(it.data)
                            .show()
                    }
                }
            })
    }

    /**
     * Writes money and score to SpConfigUtils first, then updates the label, so later balance
     * checks and the screen agree.
     */
    fun getUserProperty() {
        EasyHttp.post(this)
            .api(
                MeResquest.UserPropertyApi()
            )
            .request(object : HttpCallbackProxy<HttpData<WalletEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<WalletEntity>?) {
                    result?.let {
                        SpConfigUtils.setUserDiamond(it.data.money.toString())
                        SpConfigUtils.setUserInte(it.data.score)
                        findViewById<AppCompatTextView>(R.id.tv_egg_list_money).text = it.data.money.toString()
                    }
                }
            })
    }
}
