/*
 * Stand-in for XXPermissions (com.hjq.permissions.XXPermissions), which the registry doesn't serve:
 * checks permissions with checkSelfPermission and asks Android for the missing ones through the
 * activity's result registry (the activity must be a ComponentActivity). The answer reports the
 * denied ones first (noPermission), then the granted ones (hasPermission), each only if there are any.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each request registers its launcher under a new key from the shared counter and unregisters it
 * when the answer arrives. A permission counts as granted when the result says so or a fresh check
 * passes. Never becomes true once any denied permission has no rationale to show.
 */
public final class XXPermissions {

    private static final AtomicInteger sNextKey = new AtomicInteger();
    private final Activity mActivity;
    private String[] mPermissions = new String[0];

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public XXPermissions permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request(OnPermission callback) {
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) mActivity).getActivityResultRegistry().register(
                "XXPermissions#" + sNextKey.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    List<String> granted = new ArrayList<>();
                    List<String> denied = new ArrayList<>();
                    boolean never = false;
                    for (String permission : mPermissions) {
                        if (Boolean.TRUE.equals(result.get(permission)) || hasPermission(mActivity, permission)) {
                            granted.add(permission);
                        } else {
                            denied.add(permission);
                            never |= !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
                        }
                    }
                    if (!denied.isEmpty()) {
                        callback.noPermission(denied, never);
                    }
                    if (!granted.isEmpty()) {
                        callback.hasPermission(granted, denied.isEmpty());
                    }
                });
        launcher[0].launch(Arrays.copyOf(mPermissions, mPermissions.length));
    }
}
