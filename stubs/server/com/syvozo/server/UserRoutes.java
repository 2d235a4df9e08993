/*
 * Stand-in for the app's server: the user/ routes of log-in and log-out (LoginRequest).
 */
package com.syvozo.server;

import java.util.LinkedHashMap;
import java.util.Map;

final class UserRoutes {

    private UserRoutes() {
    }

    static void register(Map<String, Routes.Route> t) {
        Routes.open(t, "user/getcode", UserRoutes::getCode);
        Routes.open(t, "user/loginmobile", UserRoutes::loginMobile);
        Routes.token(t, "user/logout", UserRoutes::logout);
    }

    /** user/getcode: sends (keeps) a new SMS code for the mobile. */
    static Object getCode(ApiServer.Call call) throws ApiServer.Fail {
        call.store.newCode(call.need("mobile", "请输入手机号"));
        call.msg = "验证码已发送";
        return null;
    }

    /** user/loginmobile: logs in with the phone's SMS code; a new phone gets a new account. */
    static Object loginMobile(ApiServer.Call call) throws ApiServer.Fail {
        String phone = call.need("phone", "请输入手机号");
        if (!call.store.useCode(phone, call.need("code", "请输入验证码"))) {
            throw new ApiServer.Fail("验证码错误");
        }
        Store.Account account = call.store.byMobile(phone);
        if (account == null) {
            account = call.store.newAccount(phone);
        }
        call.store.signIn(account);
        call.msg = "登录成功";
        return login(account);
    }

    /** user/logout: the token stops working. */
    static Object logout(ApiServer.Call call) {
        call.store.signOut(call.user);
        call.msg = "已退出登录";
        return null;
    }

    /** What a log-in answers (LoginEntity): the account's userinfo with its new session. */
    static Map<String, Object> login(Store.Account account) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", account.id);
        info.put("user_id", account.id);
        info.put("mobile", account.mobile);
        info.put("nickname", account.nickname);
        info.put("avatar", account.avatar);
        info.put("token", account.token);
        info.put("userSig", account.userSig);
        info.put("SDKAppID", Store.SDK_APP_ID);
        info.put("socket_url", "");
        info.put("socket_port", "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userinfo", info);
        return data;
    }
}
