package com.syvozo.android.feature.home.index

import com.syvozo.android.R
import com.syvozo.android.common.MyActivity
import com.syvozo.android.common.MyFragment

/**
 * A page of the recording screen for one voice category: what to record.
 */
class RecordingVoiceFragment : MyFragment<MyActivity>() {

    companion object {
        fun newInstance(typeId: Int): RecordingVoiceFragment {
            return RecordingVoiceFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_recording_voice

    override fun initView() {
    }

    override fun initData() {
    }
}
