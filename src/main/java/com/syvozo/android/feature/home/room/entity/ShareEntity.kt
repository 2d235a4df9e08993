package com.syvozo.android.feature.home.room.entity

import android.graphics.drawable.Drawable

/**
 * 房间菜单的一项：图标、名称、附带的地址（可为空串）
 */
data class ShareEntity(val mShareIcon: Drawable, val mShareName: String, val mShareUrl: String)
