/*
 * Holds the user/ request descriptors as static nested classes, each filled by chained setters
 * that store a value and return the same object. Every field is text except gender in
 * PerfectInfoApi, which is an Integer. GetCodeApi's device is the only value read from the device
 * rather than passed in by the caller. Keys posted are field names, so a phone number goes out as
 * mobile, phone or new_mobile depending on the descriptor.
 */
package com.syvozo.android.http.request;

import com.blankj.utilcode.util.DeviceUtils;
import com.hjq.http.config.IRequestApi;

/** The server's user/ requests: each Api posts its non-null fields, by name, to getApi(). */
public final class LoginRequest {

    /**
     * No fields: the request sends the path alone, as does LogoutApi.
     */
    public static final class CancelAccountApi implements IRequestApi {
        @Override public String getApi() { return "user/cancelaccount"; }
    }

    /**
     * Takes the new number with its code and a code for the old number; all three are separate
     * optional keys.
     */
    public static final class ChangePhoneApi implements IRequestApi {
        private String new_mobile, new_captcha, old_captcha;
        @Override public String getApi() { return "user/changephone"; }
        public ChangePhoneApi setNewMobile(String new_mobile) { this.new_mobile = new_mobile; return this; }
        public ChangePhoneApi setNewCaptcha(String new_captcha) { this.new_captcha = new_captcha; return this; }
        public ChangePhoneApi setOldCaptcha(String old_captcha) { this.old_captcha = old_captcha; return this; }
    }

    /**
     * device is filled only by setDevice, which reads DeviceUtils.getAndroidID() at call time, so
     * a GetCodeApi built without that call is sent with mobile and event only.
     */
    public static final class GetCodeApi implements IRequestApi {
        private String mobile, event, device;
        @Override public String getApi() { return "user/getcode"; }
        public GetCodeApi setMobile(String mobile) { this.mobile = mobile; return this; }
        public GetCodeApi setEvent(String event) { this.event = event; return this; }
        /** This device's id (the callers pass none). */
        public GetCodeApi setDevice() { this.device = DeviceUtils.getAndroidID(); return this; }
    }

    public static final class LoginApi implements IRequestApi {
        private String account, password;
        @Override public String getApi() { return "user/login"; }
        public LoginApi setAccount(String account) { this.account = account; return this; }
        public LoginApi setPassword(String password) { this.password = password; return this; }
    }

    /**
     * Sends phone and code; the key is phone here but mobile in GetCodeApi and RegisterApi, so the
     * same number goes under different names.
     */
    public static final class LoginMobileApi implements IRequestApi {
        private String phone, code;
        @Override public String getApi() { return "user/loginmobile"; }
        public LoginMobileApi setPhone(String phone) { this.phone = phone; return this; }
        public LoginMobileApi setCode(String code) { this.code = code; return this; }
    }

    public static final class LogoutApi implements IRequestApi {
        @Override public String getApi() { return "user/logout"; }
    }

    public static final class PerfectInfoApi implements IRequestApi {
        private String nickname, avatar, city, birthday, age, constellation, work, bio, channel;
        /**
         * An Integer, not int, so if setGender is never called the field stays null and gender is
         * left out; setGender(null) does the same.
         */
        private Integer gender;
        @Override public String getApi() { return "user/perfectinfo"; }
        public PerfectInfoApi setNickname(String nickname) { this.nickname = nickname; return this; }
        public PerfectInfoApi setGender(Integer gender) { this.gender = gender; return this; }
        public PerfectInfoApi setAvatar(String avatar) { this.avatar = avatar; return this; }
        public PerfectInfoApi setCity(String city) { this.city = city; return this; }
        public PerfectInfoApi setBirthday(String birthday) { this.birthday = birthday; return this; }
        /**
         * age is text beside birthday; both are set independently, and nothing derives one from
         * the other.
         */
        public PerfectInfoApi setAge(String age) { this.age = age; return this; }
        public PerfectInfoApi setConstellation(String constellation) { this.constellation = constellation; return this; }
        public PerfectInfoApi setWork(String work) { this.work = work; return this; }
        public PerfectInfoApi setBio(String bio) { this.bio = bio; return this; }
        public PerfectInfoApi setChannel(String channel) { this.channel = channel; return this; }
    }

    public static final class RegisterApi implements IRequestApi {
        private String mobile, code, password;
        @Override public String getApi() { return "user/register"; }
        public RegisterApi setMobile(String mobile) { this.mobile = mobile; return this; }
        public RegisterApi setCode(String code) { this.code = code; return this; }
        public RegisterApi setPassword(String password) { this.password = password; return this; }
    }

    public static final class ThirdLoginApi implements IRequestApi {
        private String code, platform;
        @Override public String getApi() { return "user/thirdlogin"; }
        public ThirdLoginApi setCode(String code) { this.code = code; return this; }
        /**
         * setPlatForm fills platform; the posted key follows the field.
         */
        public ThirdLoginApi setPlatForm(String platform) { this.platform = platform; return this; }
    }

    /**
     * The code goes under captcha here, as in ChangePhoneApi, while RegisterApi and LoginMobileApi
     * use code.
     */
    public static final class UpDataPwdApi implements IRequestApi {
        private String mobile, captcha, new_password;
        @Override public String getApi() { return "user/updatapwd"; }
        public UpDataPwdApi setMobile(String mobile) { this.mobile = mobile; return this; }
        public UpDataPwdApi setCaptcha(String captcha) { this.captcha = captcha; return this; }
        public UpDataPwdApi setNewPassword(String new_password) { this.new_password = new_password; return this; }
    }
}
