/*
 * Gates features behind Android runtime permissions, always working against the activity on top of
 * ActivityStackManager's stack. Each request method first checks whether its permissions are
 * already held. If they are not, it reads the stored outcome of earlier requests to decide between
 * two paths: asking again behind a top-aligned tip dialog, or just reporting false.
 * requestPermission runs the actual XXPermissions request and maps the result to a status code
 * from 1 to 4. The wrappers save that code under a per-feature key as a prefix plus the code, and
 * turn it into a boolean for the caller. The one static showTipDialog is shared by all of them:
 * opening a new tip closes the old one, and each result callback closes it.
 */
package com.syvozo.android.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.helper.ActivityStackManager;
import com.syvozo.android.sp.SPHelper;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import java.util.List;

public class PermissionManager {

    /**
     * Only one tip dialog exists at a time across all permission kinds. It is static so that a
     * result callback can close the dialog opened by the same request.
     */
    private static AlertDialog showTipDialog;

    public static void showPermissionTips(Context context,String content){
        try {
            // Dismissing the previous tip first keeps back-to-back requests from stacking dialogs.
            if (showTipDialog!=null){
                showTipDialog.dismiss();
                showTipDialog = null;
            }
            showTipDialog = new AlertDialog.Builder(context).create();
            showTipDialog.setCanceledOnTouchOutside(true);
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent, so it is attached to the dialog window further down rather
            // than to any view tree here.
            View layout = inflater.inflate(R.layout.permission_tip_dialog, null);
            TextView ptipContent = layout.findViewById(R.id.ptip_content);
            // The text view is optional in the layout; without it the layout is shown as inflated
            // and the content string is dropped.
            if (ptipContent != null){
                ptipContent.setText(content);
            }
            // show() comes before setContentView because AlertDialog builds its own content during
            // show(). Replacing the window content afterwards keeps the custom layout from being
            // overwritten.
            showTipDialog.show();
            Window dialogWindow = showTipDialog.getWindow();
            dialogWindow.setContentView(layout);
            // Color 0 is fully transparent ARGB, so only the layout's own background is visible.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Pins the tip to the top of the screen instead of the default centre position.
            dialogWindow.setGravity(Gravity.TOP);
            dialogWindow.setAttributes(lp);
        }catch (Exception e){
            // Any failure while building or showing the tip is only logged. The caller goes on to
            // issue the permission request regardless.
            e.printStackTrace();
        }
    }

    /**
     * Stored values take the form prefix plus status code, for example "audio_4" after a denial
     * with do-not-ask-again. The request methods compare them case-insensitively.
     */
    public static void savePermission(String key,String permissionStatus){
        SPHelper.apply(key,permissionStatus);
    }

    /**
     * A key never written yields an empty string, which the request methods read as never asked.
     */
    public static String getPermission(String key){
        return  SPHelper.readString(key,"");
    }

    /**
     * Reports location access through onPermissionGranted. Nothing is called at all when there is
     * no live top activity. The stored result decides whether to ask again: empty (never asked),
     * 1 (granted before, since revoked) or 3 (partly allowed) asks again; anything else (2, 4 or
     * an unknown value) shows a toast and reports false without asking.
     */
    public static void requestLocationPermission(PermissionListener permissionListener){
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        // With no live activity to show UI on, this returns without calling the listener, so
        // callers must not wait on a callback.
        if (topActivity == null || topActivity.isFinishing() || topActivity.isDestroyed()) {
            return;
        }
        // Both fine and coarse location must be held; holding only one falls through to the
        // stored-state check.
        if (XXPermissions.hasPermission(topActivity, Permission.ACCESS_FINE_LOCATION,Permission.ACCESS_COARSE_LOCATION)) {
            if (permissionListener!=null) permissionListener.onPermissionGranted(true);
        }else {
            // 保存的状态为 "location_" + 请求结果，未请求过或部分允许时重新请求
            String s = getPermission("LocationPermission");
            // Example: the stored value is "location_3" and neither permission is held. That
            // matches here, so the tip shows and the request runs. If the user again allows only
            // one of the two, status 3 is saved once more and the listener gets false.
            if (TextUtils.isEmpty(s) || (!TextUtils.isEmpty(s) && (s.equalsIgnoreCase("location_3") || s.equalsIgnoreCase("location_1")))){
                // The dialog and the system request are posted to the UI thread. The lambda shows
                // the tip on the captured topActivity, while requestPermission looks up the top
                // activity again when it runs.
                topActivity.runOnUiThread(() -> {
                    showPermissionTips(topActivity, "\u7528\u4e8e\u53d1\u5e03\u52a8\u6001\uff0c\u5c55\u793a\u81ea\u5df1\u7684\u4f4d\u7f6e\uff0c\u65b9\u4fbf\u597d\u53cb\u67e5\u770b\u7b49\u64cd\u4f5c");
                    PermissionManager.requestPermission(new PermissionListener() {
                        @Override
                        public void onPermissionGrantedResult(int permissionStatus) {
                            // The outcome is saved before the listener is told, so a request made
                            // from inside the listener already sees the new state.
                            savePermission("LocationPermission","location_"+permissionStatus);
                            // The system prompt has answered, so the tip opened above is closed
                            // and the shared field cleared for the next request.
                            if (showTipDialog!=null){
                                showTipDialog.dismiss();
                                showTipDialog = null;
                            }
                            // Only status 1 counts as granted; a partial grant (3) reports false.
                            if (permissionListener!=null) permissionListener.onPermissionGranted(permissionStatus == 1);
                        }
                    }, Permission.ACCESS_FINE_LOCATION,Permission.ACCESS_COARSE_LOCATION);
                });
            }else if(!TextUtils.isEmpty(s) && (s.equalsIgnoreCase("location_1"))){
                if (permissionListener!=null) permissionListener.onPermissionGranted(true);
            }else {
                // Reached for a stored 2 or 4 or any unrecognised value. A toast is shown, and no
                // dialog or system request is made.
                ToastUtils.show("\u5728\u8bbe\u7f6e-\u5e94\u7528-\u76ae\u76ae\u8bed\u97f3-\u6743\u9650\u4e2d\u5f00\u542f\u4f4d\u7f6e\u6743\u9650\uff0c\u4ee5\u6b63\u5e38\u4f7f\u7528\u76ae\u76ae\u8bed\u97f3\u529f\u80fd");
                if (permissionListener!=null) permissionListener.onPermissionGranted(false);
            }
        }
    }

    /**
     * Returns false when there is no live top activity, even if the permissions are in fact held.
     */
    public static boolean hasPermission(String... permissions){
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        if (topActivity == null || topActivity.isFinishing() || topActivity.isDestroyed()) {
            return false;
        }
        return XXPermissions.hasPermission(topActivity, permissions);
    }

    /**
     * Same flow as the location request, but for the camera plus both storage permissions, stored
     * under "PhotoCaramelPermission" with prefix "photo_". All three must be held to skip the
     * prompt.
     */
    public static void requestPhotoPermission(PermissionListener permissionListener){
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        if (topActivity == null || topActivity.isFinishing() || topActivity.isDestroyed()) {
            return;
        }
        if (XXPermissions.hasPermission(topActivity, Permission.CAMERA,Permission.WRITE_EXTERNAL_STORAGE,Permission.READ_EXTERNAL_STORAGE)) {
            if (permissionListener!=null) permissionListener.onPermissionGranted(true);
        }else {
            String s = getPermission("PhotoCaramelPermission");
            if (TextUtils.isEmpty(s) || (!TextUtils.isEmpty(s) && (s.equalsIgnoreCase("photo_3") || s.equalsIgnoreCase("photo_1")))){
                topActivity.runOnUiThread(() -> {
                    showPermissionTips(topActivity,"\u7528\u4e8e\u4e0a\u4f20\u7528\u6237\u5934\u50cf\u3001\u4e0a\u4f20\u7528\u6237\u76f8\u518c\u3001\u4e0a\u4f20\u623f\u95f4\u5c01\u9762\u3001\u4e0a\u4f20\u89c6\u9891\u548c\u56fe\u7247\u3001\u53d1\u5e03\u52a8\u6001\u3001\u4e3e\u62a5\u3001\u5b9e\u540d\u8ba4\u8bc1\u7b49\u64cd\u4f5c");
                    PermissionManager.requestPermission(new PermissionListener() {
                        @Override
                        public void onPermissionGrantedResult(int permissionStatus) {
                            savePermission("PhotoCaramelPermission","photo_"+permissionStatus);
                            if (showTipDialog!=null){
                                showTipDialog.dismiss();
                                showTipDialog = null;
                            }
                            if (permissionListener!=null) permissionListener.onPermissionGranted(permissionStatus == 1);
                        }
                    }, Permission.CAMERA,Permission.WRITE_EXTERNAL_STORAGE,Permission.READ_EXTERNAL_STORAGE);
                });
            }else if(!TextUtils.isEmpty(s) && (s.equalsIgnoreCase("photo_1"))){
                if (permissionListener!=null) permissionListener.onPermissionGranted(true);
            }else {
                ToastUtils.show("\u5728\u8bbe\u7f6e-\u5e94\u7528-\u76ae\u76ae\u8bed\u97f3-\u6743\u9650\u4e2d\u5f00\u542f\u76f8\u518c\u3001\u76f8\u673a\u6743\u9650\uff0c\u4ee5\u6b63\u5e38\u4f7f\u7528\u76ae\u76ae\u8bed\u97f3\u529f\u80fd");
                if (permissionListener!=null) permissionListener.onPermissionGranted(false);
            }
        }
    }

    /**
     * Same flow for the two storage permissions, stored under "MusicPermission" with prefix
     * "music_"; both must be held to report true at once.
     */
    public static void requestMusicPermission(PermissionListener permissionListener){
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        if (topActivity == null || topActivity.isFinishing() || topActivity.isDestroyed()) {
            return;
        }
        if (XXPermissions.hasPermission(topActivity, Permission.WRITE_EXTERNAL_STORAGE,Permission.READ_EXTERNAL_STORAGE)) {
            if (permissionListener!=null) permissionListener.onPermissionGranted(true);
        }else {
            String s = getPermission("MusicPermission");
            if (TextUtils.isEmpty(s) || (!TextUtils.isEmpty(s) && (s.equalsIgnoreCase("music_3") || s.equalsIgnoreCase("music_1")))){
                topActivity.runOnUiThread(() -> {
                    showPermissionTips(topActivity,"\u7528\u4e8e\u8bfb\u53d6\u672c\u5730\u97f3\u89c6\u9891\u7b49\u64cd\u4f5c");
                    PermissionManager.requestPermission(new PermissionListener() {
                        @Override
                        public void onPermissionGrantedResult(int permissionStatus) {
                            savePermission("MusicPermission","music_"+permissionStatus);
                            if (showTipDialog!=null){
                                showTipDialog.dismiss();
                                showTipDialog = null;
                            }
                            if (permissionListener!=null) permissionListener.onPermissionGranted(permissionStatus == 1);
                        }
                    }, Permission.WRITE_EXTERNAL_STORAGE,Permission.READ_EXTERNAL_STORAGE);
                });
            }else if(!TextUtils.isEmpty(s) && (s.equalsIgnoreCase("music_1"))){
                if (permissionListener!=null) permissionListener.onPermissionGranted(true);
            }else {
                ToastUtils.show("\u5728\u8bbe\u7f6e-\u5e94\u7528-\u76ae\u76ae\u8bed\u97f3-\u6743\u9650\u4e2d\u5f00\u542f\u6587\u4ef6\u5b58\u50a8\u6743\u9650\uff0c\u4ee5\u6b63\u5e38\u4f7f\u7528\u76ae\u76ae\u8bed\u97f3\u529f\u80fd");
                if (permissionListener!=null) permissionListener.onPermissionGranted(false);
            }
        }
    }

    /**
     * Same flow for RECORD_AUDIO alone, stored under "AudioPermission" with prefix "audio_".
     */
    public static void requestAudioPermission(PermissionListener permissionListener){
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        if (topActivity == null || topActivity.isFinishing() || topActivity.isDestroyed()) {
            return;
        }
        if (XXPermissions.hasPermission(topActivity, Permission.RECORD_AUDIO)) {
            if (permissionListener!=null) permissionListener.onPermissionGranted(true);
        }else {
            String s = getPermission("AudioPermission");
            if (TextUtils.isEmpty(s) || (!TextUtils.isEmpty(s) && (s.equalsIgnoreCase("audio_3") || s.equalsIgnoreCase("audio_1")))){
                topActivity.runOnUiThread(() -> {
                    showPermissionTips(topActivity,"\u7528\u4e8e\u8bed\u97f3\u8fde\u9ea6\u3001\u5b9e\u65f6\u8bed\u97f3\u76f4\u64ad\u3001\u5f55\u5236\u6b22\u8fce\u8bed\u97f3\u7b49\u64cd\u4f5c");
                    PermissionManager.requestPermission(new PermissionListener() {
                        @Override
                        public void onPermissionGrantedResult(int permissionStatus) {
                            savePermission("AudioPermission","audio_"+permissionStatus);
                            if (showTipDialog!=null){
                                showTipDialog.dismiss();
                                showTipDialog = null;
                            }
                            if (permissionListener!=null) permissionListener.onPermissionGranted(permissionStatus == 1);
                        }
                    }, Permission.RECORD_AUDIO);
                });
            }else if(!TextUtils.isEmpty(s) && (s.equalsIgnoreCase("audio_1"))){
                if (permissionListener!=null) permissionListener.onPermissionGranted(true);
            }else {
                ToastUtils.show("\u5728\u8bbe\u7f6e-\u5e94\u7528-\u76ae\u76ae\u8bed\u97f3-\u6743\u9650\u4e2d\u5f00\u542f\u9ea6\u514b\u98ce\u3001\u5b58\u50a8\u6743\u9650\uff0c\u4ee5\u6b63\u5e38\u4f7f\u7528\u76ae\u76ae\u8bed\u97f3\u529f\u80fd");
                if (permissionListener!=null) permissionListener.onPermissionGranted(false);
            }
        }
    }

    /**
     * Same flow for READ_PHONE_STATE, stored under "PhonePermission" with prefix "phone_".
     */
    public static void requestPhonePermission(PermissionListener permissionListener){
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        if (topActivity == null || topActivity.isFinishing() || topActivity.isDestroyed()) {
            return;
        }
        if (XXPermissions.hasPermission(topActivity, Permission.READ_PHONE_STATE)) {
            if (permissionListener!=null) permissionListener.onPermissionGranted(true);
        }else {
            String s = getPermission("PhonePermission");
            if (TextUtils.isEmpty(s) || (!TextUtils.isEmpty(s) && (s.equalsIgnoreCase("phone_3") || s.equalsIgnoreCase("phone_1")))){
                topActivity.runOnUiThread(() -> {
                    showPermissionTips(topActivity,"\u7528\u4e8e\u4e00\u952e\u767b\u5f55\u7b49\u64cd\u4f5c");
                    PermissionManager.requestPermission(new PermissionListener() {
                        @Override
                        public void onPermissionGrantedResult(int permissionStatus) {
                            savePermission("PhonePermission","phone_"+permissionStatus);
                            if (showTipDialog!=null){
                                showTipDialog.dismiss();
                                showTipDialog = null;
                            }
                            if (permissionListener!=null) permissionListener.onPermissionGranted(permissionStatus == 1);
                        }
                    }, Permission.READ_PHONE_STATE);
                });
            }else if(!TextUtils.isEmpty(s) && (s.equalsIgnoreCase("phone_1"))){
                if (permissionListener!=null) permissionListener.onPermissionGranted(true);
            }else {
                // No toast on this path: a stored denial only reports false to the listener.
                if (permissionListener!=null) permissionListener.onPermissionGranted(false);
            }
        }
    }

    /**
     * 请求权限
     */
    public static void requestPermission(PermissionListener permissionListener, String... permissions) {
        // The activity is looked up again rather than passed in. When called from a wrapper's
        // UI-thread lambda, it uses whatever activity is on top at that moment.
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        if (topActivity == null || topActivity.isFinishing() || topActivity.isDestroyed()) {
            return;
        }
        try {
            if (XXPermissions.hasPermission(topActivity, permissions)) {
                // Already held: reports 1 synchronously. Nothing is saved here; only the wrappers
                // persist results.
                if (permissionListener != null) permissionListener.onPermissionGrantedResult(1);
            } else {
                // On this path only onPermissionGrantedResult is called. Callers wanting a boolean
                // must convert the code, as the wrappers do with status == 1.
                XXPermissions.with(topActivity)
                        .permission(permissions)
                        .request(new OnPermission() {

                            @Override
                            public void noPermission(List<String> denied, boolean never) {
                                // never marks a denial with do-not-ask-again and gives 4; a plain
                                // denial gives 2. The wrappers store either one, and later calls
                                // then skip the system prompt.
                                if (permissionListener != null)
                                    permissionListener.onPermissionGrantedResult(never ? 4 : 2);
                            }

                            @Override
                            public void hasPermission(List<String> granted, boolean all) {
                                // all is false when only some were granted. For example, camera
                                // allowed but storage refused yields 3, which the wrappers will
                                // ask about again next time.
                                if (permissionListener != null)

                                    permissionListener.onPermissionGrantedResult(all ? 1 : 3);
                            }
                        });
            }
        }catch (Exception e){
            // A failure is reported as a denial through both callbacks, so listeners overriding
            // either one are told.
            if (permissionListener != null) {
                permissionListener.onPermissionGranted(false);
                permissionListener.onPermissionGrantedResult(2);
            }
        }
    }

    /**
     * 权限申请回调
     */
     public interface PermissionListener {

        /**
         * @param permissionStatus 1：同意，2：拒绝，3：部分允许，4：拒绝并禁止询问
         */
        default void onPermissionGrantedResult(int permissionStatus) {
        }

        /**
         * The boolean form that the wrappers forward: true when the permissions are already held
         * or the status is 1, false otherwise.
         */
        default void onPermissionGranted(boolean grantResult) {
        }

        default void onPermission(String[] permissions, boolean grantResult) {
        }
    }
}
