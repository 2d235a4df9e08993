package com.syvozo.android.feature.home.room.entity

/**
 * 最新版本：version 为整数版本号，content 更新说明，url 下载地址
 */
data class UpdataAPPEntity(val version: String, val content: String, val url: String)
