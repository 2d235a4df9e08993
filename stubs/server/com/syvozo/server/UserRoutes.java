/*
 * Stand-in for the app's server: the user/ routes (LoginRequest, UserOperationRequest): log-in, register,
 * passwords, the profile, the phone, follows, cancelling an account.
 */
package com.syvozo.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class UserRoutes {

    private UserRoutes() {
    }

    static void register(Map<String, Routes.Route> t) {
        Routes.open(t, "user/getcode", UserRoutes::getCode);
        Routes.open(t, "user/loginmobile", UserRoutes::loginMobile);
        Routes.token(t, "user/logout", UserRoutes::logout);
        Routes.open(t, "user/login", UserRoutes::login);
        Routes.open(t, "user/register", UserRoutes::register);
        Routes.open(t, "user/thirdlogin", UserRoutes::thirdLogin);
        Routes.open(t, "user/updatapwd", UserRoutes::upDataPwd);
        Routes.token(t, "user/perfectinfo", UserRoutes::perfectInfo);
        Routes.token(t, "user/changephone", UserRoutes::changePhone);
        Routes.token(t, "user/cancelaccount", UserRoutes::cancelAccount);
        Routes.token(t, "user/follow", UserRoutes::follow);
        Routes.token(t, "user/followstatus", UserRoutes::followStatus);
    }

    /**
     * Stands for WeChat's or QQ's own sign-in service, which the app's server asks about a code: makes
     * up the code (WeChat) or access token (QQ) that the platform hands the app for its user openid.
     * Tests use it; the server takes each code once.
     */
    public static String platformCode(Store store, String platform, String openid) {
        return store.part(ThirdParty.class).newCode(platform, openid);
    }

    /** user/getcode: sends (keeps) a new SMS code for the mobile; a code to register or to bind a phone needs a free phone, a code to reset a password a used one. */
    static Object getCode(ApiServer.Call call) throws ApiServer.Fail {
        String mobile = call.need("mobile", "请输入手机号");
        boolean used = call.store.byMobile(mobile) != null;
        String event = call.field("event");
        if (used && event.equals("register")) {
            throw new ApiServer.Fail("该手机号已注册");
        }
        if (used && event.equals("changemobile")) {
            throw new ApiServer.Fail("该手机号已被绑定");
        }
        if (!used && event.equals("updatepwd")) {
            throw new ApiServer.Fail("该手机号未注册");
        }
        call.store.newCode(mobile);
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

    /** user/login: logs in with the phone and the password set at register or reset. */
    static Object login(ApiServer.Call call) throws ApiServer.Fail {
        Store.Account account = call.store.byMobile(call.need("account", "请输入手机号"));
        String password = call.need("password", "请输入密码");
        if (account == null || !password.equals(account.password)) {
            throw new ApiServer.Fail("账号或密码错误");
        }
        call.store.signIn(account);
        call.msg = "登录成功";
        return login(account);
    }

    /** user/register: a new account for a free phone with its SMS code, logged in. */
    static Object register(ApiServer.Call call) throws ApiServer.Fail {
        String mobile = call.need("mobile", "请输入手机号");
        String code = call.need("code", "请输入验证码");
        String password = call.need("password", "请输入密码");
        if (call.store.byMobile(mobile) != null) {
            throw new ApiServer.Fail("该手机号已注册");
        }
        if (!call.store.useCode(mobile, code)) {
            throw new ApiServer.Fail("验证码错误");
        }
        Store.Account account = call.store.newAccount(mobile);
        account.password = password;
        call.store.signIn(account);
        call.msg = "注册成功";
        return login(account);
    }

    /** user/thirdlogin: logs in with a WeChat code or QQ token: the account of that platform user, new on the first log-in. */
    static Object thirdLogin(ApiServer.Call call) throws ApiServer.Fail {
        String platform = call.need("platform", "请选择登录方式");
        String openid = call.store.part(ThirdParty.class).useCode(platform, call.need("code", "授权失败"));
        if (openid == null) {
            throw new ApiServer.Fail("授权失败");
        }
        Store.Account account = call.store.part(ThirdParty.class).account(call.store, platform, openid);
        call.store.signIn(account);
        call.msg = "登录成功";
        return login(account);
    }

    /** user/updatapwd: sets a new password with the phone's SMS code; the account's session ends. */
    static Object upDataPwd(ApiServer.Call call) throws ApiServer.Fail {
        String mobile = call.need("mobile", "请输入手机号");
        String captcha = call.need("captcha", "请输入验证码");
        String password = call.need("new_password", "请输入密码");
        Store.Account account = call.store.byMobile(mobile);
        if (account == null) {
            throw new ApiServer.Fail("该手机号未注册");
        }
        if (!call.store.useCode(mobile, captcha)) {
            throw new ApiServer.Fail("验证码错误");
        }
        account.password = password;
        call.store.signOut(account);
        call.msg = "密码修改成功";
        return null;
    }

    /** user/perfectinfo: stores the posted profile fields; answers the log-in with them. */
    static Object perfectInfo(ApiServer.Call call) throws ApiServer.Fail {
        Store.Account a = call.user;
        if (call.fields.containsKey("nickname")) {
            a.nickname = call.need("nickname", "请输入昵称");
        }
        if (call.fields.containsKey("gender")) {
            a.gender = call.field("gender").equals("1") ? 1 : 0;
        }
        if (call.field("age").matches("\\d+")) {
            a.age = Integer.parseInt(call.field("age"));
        }
        a.avatar = call.fields.getOrDefault("avatar", a.avatar);
        a.city = call.fields.getOrDefault("city", a.city);
        a.birthday = call.fields.getOrDefault("birthday", a.birthday);
        a.constellation = call.fields.getOrDefault("constellation", a.constellation);
        a.work = call.fields.getOrDefault("work", a.work);
        a.bio = call.fields.getOrDefault("bio", a.bio);
        call.msg = "保存成功";
        return login(a);
    }

    /** user/changephone: binds a new phone with its code, and with the old phone's code when one is bound. */
    static Object changePhone(ApiServer.Call call) throws ApiServer.Fail {
        String mobile = call.need("new_mobile", "请输入手机号");
        String code = call.need("new_captcha", "请输入验证码");
        if (call.store.byMobile(mobile) != null) {
            throw new ApiServer.Fail("该手机号已被绑定");
        }
        if (!call.user.mobile.isEmpty() && !call.store.useCode(call.user.mobile, call.field("old_captcha"))) {
            throw new ApiServer.Fail("原手机号验证码错误");
        }
        if (!call.store.useCode(mobile, code)) {
            throw new ApiServer.Fail("验证码错误");
        }
        call.msg = call.user.mobile.isEmpty() ? "绑定成功" : "修改成功";
        call.user.mobile = mobile;
        return null;
    }

    /** user/cancelaccount: the account can't be logged in any more: its phone, password and platform log-ins are let go, its session ends. */
    static Object cancelAccount(ApiServer.Call call) {
        call.user.mobile = "";
        call.user.password = "";
        call.store.part(ThirdParty.class).unbind(call.user.id);
        call.store.signOut(call.user);
        call.msg = "账号已注销";
        return null;
    }

    /** user/follow: follows the user, or unfollows one already followed. */
    static Object follow(ApiServer.Call call) throws ApiServer.Fail {
        int id = userId(call);
        if (id == call.user.id) {
            throw new ApiServer.Fail("不能关注自己");
        }
        Set<Integer> follows = call.store.of(call.store.follows, call.user.id);
        synchronized (call.store) {
            if (follows.remove(id)) {
                call.msg = "已取消关注";
            } else {
                follows.add(id);
                call.msg = "关注成功";
            }
        }
        return null;
    }

    /** user/followstatus: whether I follow the user (is_follow) and whether we are friends (is_friend), 1 or 0. */
    static Object followStatus(ApiServer.Call call) throws ApiServer.Fail {
        int id = userId(call);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_follow", call.store.of(call.store.follows, call.user.id).contains(id) ? 1 : 0);
        data.put("is_friend", call.store.of(call.store.friends, call.user.id).contains(id) ? 1 : 0);
        return data;
    }

    /** The user that the "id" field names, who must exist. */
    private static int userId(ApiServer.Call call) throws ApiServer.Fail {
        String id = call.need("id", "用户不存在");
        if (!id.matches("\\d+") || call.store.byId(Integer.parseInt(id)) == null) {
            throw new ApiServer.Fail("用户不存在");
        }
        return Integer.parseInt(id);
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
