/*
 * Stand-in for XXPermissions (com.hjq.permissions.OnPermission), which the registry doesn't serve:
 * the answer to a permission request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** The granted permissions; all tells whether every requested one was granted. */
    void hasPermission(List<String> granted, boolean all);

    /** The denied permissions; never tells whether Android will not ask for them again. */
    void noPermission(List<String> denied, boolean never);
}
