/*
 * Implements the permission listener with a callback that ignores the grant result.
 */
package com.syvozo.android.feature.home.voiceroom

import com.syvozo.android.permission.PermissionManager

class PermissionCallback: PermissionManager.PermissionListener {
    override fun onPermissionGranted(granted: Boolean) {
    }
}
