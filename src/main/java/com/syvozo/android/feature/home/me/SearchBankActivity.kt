/*
 * Lists a fixed table of banks, narrowed by the typed text, and returns the tapped bank through an
 * activity result. start launches the screen and turns a RESULT_OK result into an
 * OnBankSelectListener callback. initView wires the adapter and the text watcher, initData shows
 * the full list, and onItemClick sets the result and finishes.
 */
package com.syvozo.android.feature.home.me

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.feature.home.me.adapter.SearchBankAdapter
import com.syvozo.android.feature.home.me.entity.BankData
import com.syvozo.base.BaseActivity
import com.syvozo.base.BaseAdapter
import com.syvozo.base.widget.layout.WrapRecyclerView

/**
 * 选择银行：the banks of the list whose name holds the typed text; a tap hands the name back.
 */
class SearchBankActivity : MyActivity(), BaseAdapter.OnItemClickListener {

    interface OnBankSelectListener {
        fun onSelected(data: String)
    }

    companion object {
        private val BANKS = listOf(
            "中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "中国邮政储蓄银行",
            "招商银行", "浦发银行", "中信银行", "中国光大银行", "华夏银行", "中国民生银行",
            "广发银行", "兴业银行", "平安银行"
        )

        /**
         * Only a RESULT_OK result that carries an Intent reaches the listener; a back press
         * delivers nothing.
         */
        fun start(activity: BaseActivity, listener: OnBankSelectListener) {
            activity.startActivityForResult(Intent(activity, SearchBankActivity::class.java)) { resultCode, data ->
                if (resultCode == Activity.RESULT_OK && data != null) {
                    listener.onSelected(data.getStringExtra("bank_name").toString())
                }
            }
        }
    }

    private lateinit var mSearchBankAdapter: SearchBankAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_search_bank
    }

    override fun initView() {
        mSearchBankAdapter = SearchBankAdapter(context)
        mSearchBankAdapter.setOnItemClickListener(this)
        findViewById<WrapRecyclerView>(R.id.rv_search_bank_list).adapter = mSearchBankAdapter
        findViewById<EditText>(R.id.et_search_bank).doAfterTextChanged { search(it.toString()) }
    }

    override fun initData() {
        search("")
    }

    /**
     * The typed text is trimmed and matched as a substring. An empty or blank query keeps all 15
     * banks, and typing 中国 keeps 7.
     */
    private fun search(text: String) {
        mSearchBankAdapter.setData(BANKS.filter { it.contains(text.trim()) }.map { BankData(it) })
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // The position indexes the filtered list, so it gives the bank the user saw.
        setResult(RESULT_OK, Intent().putExtra("bank_name", mSearchBankAdapter.getItem(position).bankName))
        finish()
    }
}
