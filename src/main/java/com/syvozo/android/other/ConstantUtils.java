/*
 * Static helpers shared across the app, plus constants and two mutable static strings. The helpers
 * turn counts, timestamps and birthdays into short display strings, and trim or filter text. They
 * also map level, bubble and VIP codes to bundled drawables or to icon strings kept as JSON in
 * preferences. Images are loaded through Glide and cropped through UCrop. The methods keep no
 * state between calls. The crop request codes tie startUCrop to the caller's activity-result
 * handling, because the cropped file only exists once that result arrives.
 */
package com.syvozo.android.other;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.syvozo.android.R;
import com.syvozo.android.common.MyApplication;
import com.syvozo.android.feature.home.me.entity.Levelinfo;
import com.syvozo.android.helper.FileUtil;
import com.syvozo.android.sp.SPHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * All members are static, so callers use them without creating an instance.
 */
public class ConstantUtils {

    //权限请求码
    public static final int REQUEST_PERMISSION_CODE = 1;
    public static final int REQUEST_CODE_CHOOSE = 2;
    /**
     * Each of these four paths appends a subfolder name to the shared FileUtil.YCHAT_DIR base, so
     * they all move if that base changes.
     */
    public static final String HEAD_AFTER_SHEAR_DIR = FileUtil.YCHAT_DIR + "head/";
    public static final String COVER_AFTER_SHEAR_DIR = FileUtil.YCHAT_DIR + "cover/";
    public static final String ACTIVE_IMAGE_DIR = FileUtil.YCHAT_DIR + "image/";
    public static final String ACTIVE_VIDEO_DIR = FileUtil.YCHAT_DIR + "video/";
    /**
     * Pass one of these as requestCode to startUCrop; the crop result comes back to the activity
     * under the same code, which tells a head crop from a cover crop.
     */
    public static final int UCROP_REQUEST_CODE_HEAD = 15;     //头像剪切
    public static final int UCROP_REQUEST_CODE_COVER = 12;    //背景剪切
    public static final long XIAOMI_PUSH_ID = 18680;            //小米
    public static final long HUAWEI_PUSH_ID = 18710;            //华为
    public static final long VIVO_PUSH_ID = 18711;              //vivo
    public static final long OPPO_PUSH_ID = 18723;              //oppo
    public static final String CHAT_IM_USER_ID = "chat_user_id";
    public static final String CHAT_IM_USER_NAME = "chat_user_name";
    public static final String CHAT_VOICE_TYPE_CONNECT = "connect";
    public static final String CHAT_VOICE_TYPE_HANGUP = "hangup";
    public static final String CHAT_VOICE_TYPE_LAUNCH = "launch";
    public static final String CHAT_VOICE_TYPE_DEDUCTION = "deduction";
    public static final String  GROUP_ID= "@TGS#37X4DZEIP";
    //广播事件
    public static final String BROADCAST_FEE_FAIL = "fee_fail";
    /**
     * Only SUBSTRING_TYPE_FIRST is tested in subStringIndex; any other value, SUBSTRING_TYPE_END
     * included, cuts at the last occurrence of the separator.
     */
    public static final int SUBSTRING_TYPE_FIRST = 0;
    public static final int SUBSTRING_TYPE_END = 2;

    /**
     * 日期格式
     * @param time
     * @return
     */
    public static String getTimeStr(String time) {
        // Stays empty, and is returned as is, when the input contains none of the plural unit
        // words checked below.
        String dateTime = "";
        // Each check rewrites the original time string, not the result of an earlier check, so if
        // several words match, the last branch wins; "3 days ago" becomes "3 天前".
        if (time.contains("seconds")) {
            dateTime = time.replace("seconds ago", "秒前");
        }
        if (time.contains("minutes")) {
            dateTime = time.replace("minutes ago", "分钟前");
        }
        if (time.contains("hours")) {
            dateTime = time.replace("hours ago", "小时前");
        }
        if (time.contains("days")) {
            dateTime = time.replace("days ago", "天前");
        }
        if (time.contains("weeks")) {
            dateTime = time.replace("weeks ago", "周前");
        }
        if (time.contains("months")) {
            dateTime = time.replace("months ago", "个月前");
        }
        if (time.contains("years")) {
            dateTime = time.replace("years ago", "年前");
        }
        return dateTime;
    }

    /**
     * 数值转换（整万）
     */

    public static String toNumber(int value) {
        // Values of zero or below become "0" and values under 10000 are shown unchanged; larger
        // ones are divided by 10000 and truncated, so 85000 gives 8.5 and then "8w".
        if (value <= 0) {
            return "0";
        } else if (value < 10000) {
            return value + "";
        } else {
            //将80000 转换成8万,只保留整数
            return (new Double(value / 10000.0)).intValue() + "w";
        }

    }

    /**
     * 数值转换（保留两位小数）
     */
    public static String toW(int count) {
        // Same thresholds as toNumber, but the quotient keeps two decimals through DecimalFormat's
        // default half-even rounding: 123456 gives 12.3456 and then "12.35w". Values here are at
        // least 1.0, so the ".00" pattern never drops a leading digit.
        if (count <= 0) {
            return "0";
        } else if (count < 10000) {
            return count + "";
        } else {
            //将800000 转换成80万,保留两位小数
            return new DecimalFormat(".00").format((count / 10000.0)) + "w";
        }

    }

    // 截取前三个字符
    public static String getContent(String message) {
        // Keeps the first three characters and adds "...", so "abcdef" becomes "abc..."; a null
        // message throws.
        if (message.length() > 3) {
            return message.substring(0, 3) + "...";
        }
        return message;
    }


    /**
     * @param data     要截取的字符串
     * @param start    开始的下标
     * @param type     截取的类型：从头开始或者倒序截取
     * @param position 标识从那个符号开始
     * @return
     */
    public static String subStringIndex(String data, int start, int type, String position) {
        // An empty or null data gives "", and an empty separator returns data unchanged, so both
        // checks run before any indexOf.
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        if (TextUtils.isEmpty(position)) {
            return data;
        }
        if (data.contains(position)) {
            // With data "a/b/c", start 0 and position "/", the first type returns "a" and any
            // other type returns "a/b". start must not be past the separator index, or substring
            // throws.
            if (type == SUBSTRING_TYPE_FIRST) {
                return data.substring(start, data.indexOf(position));
            }
            data = data.substring(start, data.lastIndexOf(position));

            return data;
        }
        return data;
    }

    //敏感词替换为*
    public static String replaceStr(String str) {
        String value = str;
        // Each entry of the msg_replace string array is used as a regular expression by
        // replaceAll, and every match collapses to a single "*". Entries are applied in array
        // order, so an earlier replacement can remove text a later entry would have matched.
        String[] aa = MyApplication.getInstance().getResources().getStringArray(R.array.msg_replace);
        for (int i = 0; i < aa.length; i++) {
            //如果包含敏感词那么替换为*
            if (value.contains(aa[i])) {
                value = value.replaceAll(aa[i], "*");
                if (i != aa.length - 1) {
                    //如2 还包含 88
                    if (value.contains(aa[i + 1])) {
                        replaceStr(value);
                    }
                }
            }
        }
        return value;
    }


    // 截取字符串
    public static String getContentNum(String message, int num) {
        // Same as getContent, but the kept length is num; a message of exactly num characters is
        // returned without "...".
        if (message.length() > num) {
            return message.substring(0, num) + "...";
        }
        return message;
    }

    /**
     * 加载网络图片
     * @param url
     * @return
     */
    public static Drawable loadImageFromNetwork(String url) {
        Drawable drawable = null;
        // Opens and reads the URL on the calling thread, so this blocks until the download ends.
        // The try-with-resources closes the stream on both paths.
        try (InputStream in = new URL(url).openStream()) {
            drawable = Drawable.createFromStream(
                    in, "image.jpg");
        } catch (Exception e) {
            // Any failure, such as a bad URL or a network error, yields the bundled launcher logo
            // instead of throwing.
            drawable= MyApplication.getInstance().getResources().getDrawable(R.mipmap.ic_launcher_logo);
        }
        return drawable;
    }

    /**
     * 时间戳转换成字符串
     */
    public static String getDateToString(long time) {
        Date d = new Date(time);
        // A new formatter on each call uses the device's default time zone and locale; the result
        // is dot-separated year, month and day.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
        return sf.format(d);
    }
    /**
     * 当前日期转换成字符串
     *
     * @return
     */
    public static String getDataForDay() {
        Date d = new Date();
        // Same format as getDateToString, applied to the current moment.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
        return sf.format(d);
    }

    /**
     * 时间戳转换成字符串
     */
    public static String getDateToTime(long time) {
        Date d = new Date(time);
        // Adds 24-hour time with seconds to the dot-separated date.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return sf.format(d);
    }

    /**
     * 生日转年龄
     */
    public static String BirthdayToAge(Calendar calendar) {
        // Month is taken 1-based here and for today, so the two months compare directly.
        int BirthYear = calendar.get(Calendar.YEAR);
        int BirthMonth = calendar.get(Calendar.MONTH) + 1;
        int BirthDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Reassigns the local variable only, so the caller's Calendar is left untouched.
        calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH) + 1;
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        int age = nowYear - BirthYear;
        int monthDifference = nowMonth - BirthMonth;
        int dayDifference = nowDay - BirthDay;
        // A birth year equal to or after the current year gives "0".
        if (age <= 0)
            return String.valueOf(0);
        else {
            //还未满周岁
            if (monthDifference < 0
                    || (monthDifference == 0 && dayDifference < 0)) {
                // Not yet past the birthday this year: if someone is born in month 6 on day 15 and
                // today is month 6 day 10, thirty years later, the year gap 30 becomes 29.
                return String.valueOf(age - 1);
            } else {
                return String.valueOf(age);
            }
        }
    }

    /**
     * Callback fired once the one-shot animation started by loadOneTimeGif or loadNumGif is
     * treated as finished.
     */
    public interface GifListener {
        void gifPlayComplete();
    }

    /**
     * 播放一次gif图
     *
     * @param mContext
     * @param value
     * @param gifImageView
     */
    public static void loadOneTimeGif(Context mContext, Object value, final ImageView gifImageView, GifListener mGifListener) {
        // Loads value as a GIF into gifImageView, limits it to one loop, and schedules
        // mGifListener after the summed frame delays. The listener is only reached if the
        // reflective steps below all succeed.
        Glide.with(mContext)
                .asGif()
                .load(value)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide run its normal error handling; on failure the
                        // listener is not called.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Glide exposes no total duration, so reflection walks the private chain
                        // from GifDrawable.state through GifState.frameLoader to
                        // GifFrameLoader.gifDecoder. That chain depends on those private field
                        // names staying the same in the Glide version in use.
                        try {
                            Field fState = GifDrawable.class.getDeclaredField("state");
                            fState.setAccessible(true);

                            Class<?> gifStateClass = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                            Field fFrameLoader = gifStateClass.getDeclaredField("frameLoader");
                            fFrameLoader.setAccessible(true);

                            Class<?> gifFrameLoaderClass = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                            Field fGifDecoder = gifFrameLoaderClass.getDeclaredField("gifDecoder");
                            fGifDecoder.setAccessible(true);

                            Class<?> gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");

                            Object state = fState.get(resource);
                            Object frameLoader = fFrameLoader.get(state);
                            Object gifDecoder = fGifDecoder.get(frameLoader);

                            Method getDelay = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
                            getDelay.setAccessible(true);

                            // One loop only, so the summed delay below matches when playback
                            // actually stops.
                            resource.setLoopCount(1);
                            int sum = 0;
                            int count = resource.getFrameCount();
                            // 累加每一帧的时长，得到播放一次的总时长
                            for (int i = 0; i < count; i++) {
                                // getDelay returns each frame's delay in milliseconds; three
                                // frames of 100, 100 and 200 give sum 400.
                                int delay = (int) getDelay.invoke(gifDecoder, i);
                                sum += delay;
                            }

                            // Posting on the ImageView runs the callback on the main thread sum
                            // milliseconds after the resource is ready, which is about when the
                            // single loop ends.
                            gifImageView.postDelayed(() -> {
                                if (mGifListener != null) {
                                    mGifListener.gifPlayComplete();
                                }
                            }, sum);
                        } catch (NoSuchFieldException e) {
                            // Any reflection failure is only printed; the GIF still shows, but
                            // gifPlayComplete is never called.
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                        // False lets Glide put the drawable into the view itself.
                        return false;
                    }
                })
                .into(gifImageView);
    }

    public static void loadNumGif(int resId, int num, ImageView gifImageView, GifListener mGifListener) {
        // A negative frame index returns at once: nothing is shown and no callback fires.
        if(num<0){
            return;
        }
        try{
            gifImageView.setImageResource(resId);
            // resId must be an animation-list drawable; any other type throws ClassCastException,
            // which the empty catch swallows, so neither delayed task is posted.
            AnimationDrawable animationDrawable =(AnimationDrawable)gifImageView.getDrawable();
            animationDrawable.start();
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, normally the main thread. After 2000 ms the animation stops and
            // frame num stays visible.
            new Handler().postDelayed(()->{
                animationDrawable.stop();
                animationDrawable.selectDrawable(num);
            }, 2000);

            // The listener fires at 4000 ms, about two seconds after the final frame is selected.
            new Handler().postDelayed(()->{
                if(mGifListener!=null){
                    mGifListener.gifPlayComplete();
                }
            }, 4000);
        }catch (Exception e){

        }
    }

    /**
     * 展示名字
     * @return
     */
    public static String getNickName(String nickName){
        if (nickName==null){
            return "";
        }
        // A name longer than 15 characters is treated as a 15-character prefix followed by the
        // display name, and only the part after the prefix is returned; for shorter names the
        // whole string is kept.
        if(nickName.length()>15){
            return   nickName.substring(15);
        }
        return nickName;
    }

    /**
     * 解析名字
     * @return
     */
    public static String[] getUserInfo(String nickName){
        // The counterpart of getNickName: it splits the first 15 characters on commas. Input
        // shorter than 15 characters throws StringIndexOutOfBoundsException.
        String substring = nickName.substring(0, 15);
        return substring.split(",");
    }

    //stop 财富值

    /**获取财富等级图标
     *
     * @param levelwealth  用户的财富等级
     * @return 用户财富等级的图标
     */
    public  static  String getWealthIcon(String levelwealth){
        // The level table is a JSON list of Levelinfo read from preferences under
        // "levelwealthAll"; if it or the level is empty, "" is returned before any parsing.
        String levelwealthStr = SPHelper.readString("levelwealthAll", "");
        if(TextUtils.isEmpty(levelwealthStr) || TextUtils.isEmpty(levelwealth)){
            return  "";
        }
        // Strips one leading zero so "05" matches a stored level of 5; "00" becomes "0" and is
        // then raised to "1" below.
        if(levelwealth.substring(0,1).equals("0")){
            levelwealth = levelwealth.substring(1);
        }
        // Empty or zero levels fall back to level 1, so every user gets a level-1 icon at least.
        if(levelwealth.isEmpty() || levelwealth.equalsIgnoreCase("0")){
            levelwealth = "1";
        }
        try{
            // The JSON is parsed again on every call. Any exception, including a null list from a
            // literal "null", is printed and falls through to "".
            List<Levelinfo> levelinfoList = new Gson().fromJson(levelwealthStr, new TypeToken<List<Levelinfo>>() {
            }.getType());
            for (Levelinfo levelinfo : levelinfoList) {
                // Each stored level is turned into text and compared without regard to case
                // against the normalized level.
                if(((levelinfo.getLevel())+"").equalsIgnoreCase(levelwealth)){
                    return levelinfo.getLevel_icon();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Also returned when no stored level matches.
        return "";
    }

    /**获取魅力等级图标
     *
     * @param levelcharm  用户的魅力等级
     * @return 用户魅力等级的图标
     */
    public  static  String getCharmIcon(String levelcharm){
        // Works the same way as getWealthIcon, but reads the level table stored under
        // "levelcharmAll".
        String levelcharmStr = SPHelper.readString("levelcharmAll", "");
        if(TextUtils.isEmpty(levelcharmStr) || TextUtils.isEmpty(levelcharm)){
            return  "";
        }
        if(levelcharm.substring(0,1).equals("0")){
            levelcharm = levelcharm.substring(1);
        }
        if(levelcharm.isEmpty() || levelcharm.equalsIgnoreCase("0")){
            levelcharm = "1";
        }
        try{
            List<Levelinfo> levelinfoList = new Gson().fromJson(levelcharmStr, new TypeToken<List<Levelinfo>>() {
            }.getType());
            for (Levelinfo levelinfo : levelinfoList) {
                if(((levelinfo.getLevel())+"").equalsIgnoreCase(levelcharm)){
                    return levelinfo.getLevel_icon();
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }
    /**根据财富等级获取图标
     *
     * @param level  用户的财富等级
     * @return 用户财富等级的图标
     */

    public  static  int getWealth(String  level){
        // A single character is zero-padded, so "5" and "05" both map to ic_wealth_5. A null level
        // throws here, and an empty one reaches the default.
        String levelFinal=level.length()==1?"0"+level:level;
        int resId;
        switch (levelFinal) {
            case "01":
                resId=R.mipmap.ic_wealth_1;
                break;
            case "02":
                resId=R.mipmap.ic_wealth_2;
                break;
            case "03":
                resId=R.mipmap.ic_wealth_3;
                break;
            case "04":
                resId=R.mipmap.ic_wealth_4;
                break;
            case "05":
                resId=R.mipmap.ic_wealth_5;
                break;
            case "06":
                resId=R.mipmap.ic_wealth_6;
                break;
            case "07":
                resId=R.mipmap.ic_wealth_7;
                break;
            case "08":
                resId=R.mipmap.ic_wealth_8;
                break;
            case "09":
                resId=R.mipmap.ic_wealth_9;
                break;
            case "10":
                resId=R.mipmap.ic_wealth_10;
                break;
            case "11":
                resId=R.mipmap.ic_wealth_11;
                break;
            case "12":
                resId=R.mipmap.ic_wealth_12;
                break;
            case "13":
                resId=R.mipmap.ic_wealth_13;
                break;
            case "14":
                resId=R.mipmap.ic_wealth_14;
                break;
            case "15":
                resId=R.mipmap.ic_wealth_15;
                break;
            case "16":
                resId=R.mipmap.ic_wealth_16;
                break;
            case "17":
                resId=R.mipmap.ic_wealth_17;
                break;
            case "18":
                resId=R.mipmap.ic_wealth_18;
                break;
            case "19":
                resId=R.mipmap.ic_wealth_19;
                break;
            case "20":
                resId=R.mipmap.ic_wealth_20;
                break;
            case "21":
                resId=R.mipmap.ic_wealth_21;
                break;
            // Anything outside 01 to 21 falls back to the level-1 icon, so a valid drawable is
            // always returned.
            default:
                resId=R.mipmap.ic_wealth_1;
                break;

        }
     return  resId;
    }


    /**根据魅力等级获取图标
     *
     * @param level  用户的魅力等级
     * @return 用户魅力等级的图标
     */

    public  static  int getCharm(String  level){
        // Same padding as getWealth; the charm table covers 01 to 20.
        String levelFinal=level.length()==1?"0"+level:level;
        int resId;
        switch (levelFinal) {
            case "01":
                resId=R.mipmap.ic_charm_1;
                break;
            case "02":
                resId=R.mipmap.ic_charm_2;
                break;
            case "03":
                resId=R.mipmap.ic_charm_3;
                break;
            case "04":
                resId=R.mipmap.ic_charm_4;
                break;
            case "05":
                resId=R.mipmap.ic_charm_5;
                break;
            case "06":
                resId=R.mipmap.ic_charm_6;
                break;
            case "07":
                resId=R.mipmap.ic_charm_7;
                break;
            case "08":
                resId=R.mipmap.ic_charm_8;
                break;
            case "09":
                resId=R.mipmap.ic_charm_9;
                break;
            case "10":
                resId=R.mipmap.ic_charm_10;
                break;
            case "11":
                resId=R.mipmap.ic_charm_11;
                break;
            case "12":
                resId=R.mipmap.ic_charm_12;
                break;
            case "13":
                resId=R.mipmap.ic_charm_13;
                break;
            case "14":
                resId=R.mipmap.ic_charm_14;
                break;
            case "15":
                resId=R.mipmap.ic_charm_15;
                break;
            case "16":
                resId=R.mipmap.ic_charm_16;
                break;
            case "17":
                resId=R.mipmap.ic_charm_17;
                break;
            case "18":
                resId=R.mipmap.ic_charm_18;
                break;
            case "19":
                resId=R.mipmap.ic_charm_19;
                break;
            case "20":
                resId=R.mipmap.ic_charm_20;
                break;
            // Values outside 01 to 20 fall back to the level-1 charm icon.
            default:
                resId=R.mipmap.ic_charm_1;
                break;

        }
        return  resId;
    }
    /**根据用户气泡获取图标
     *
     * @return 用户气泡的图标
     */

    public  static  int getBubble(String  bubble){
        int resId;
        // Only "32" to "35" have their own icons, and every other code gets the 00 icon. A null
        // bubble throws, because a switch on a String calls hashCode.
        switch (bubble) {
            case "32":
                resId=R.mipmap.ic_chat_boxsmall_32;
                break;
            case "33":
                resId=R.mipmap.ic_chat_boxsmall_33;
                break;
            case "34":
                resId=R.mipmap.ic_chat_boxsmall_34;
                break;
            case "35":
                resId=R.mipmap.ic_chat_boxsmall_35;
                break;
            default:
                resId=R.mipmap.ic_chat_boxsmall_00;
                break;

        }
        return  resId;
    }
    /**根据VIP类型获取图标
     *
     *  @param vip  VIP
     * @return VIP的图标
     */

    public  static  int getVip(String  vip){
        // Codes other than "1", "2" or "3" return 0. Android resource ids are never 0, so callers
        // can test for it to hide the icon.
        int resId = 0;
        switch (vip) {
            case "1":
                resId=R.mipmap.ic_vip_class_month;
                break;
            case "2":
                resId=R.mipmap.ic_vip_class_quarter;
                break;
            case "3":
                resId=R.mipmap.ic_vip_class_year;
                break;
        }
        return  resId;
    }

    //end 财富值

    public static RequestOptions getRequestOptions() {
        // A new instance on each call. fallback covers a null model and error covers a failed
        // load; no placeholder is set, so the view stays blank while loading.
        RequestOptions requestOptions = new RequestOptions()
                //多种状态设置为同一张图片
                .fallback(R.mipmap.lodding_img_ic).error(R.mipmap.lodding_img_ic);

        return requestOptions;
    }

    /**
     * 图片裁剪
     * @param mActivity    activity对象，
     * @param headuri      即将被裁剪的图片地址
     * @param requestCode  请求码，
     * @param x            x比例
     * @param y            y比例
     * @return             返回图片地址
     */
    public static String startUCrop(Activity mActivity, String headuri, int requestCode, float x, float y) {
        Uri sourceUri = Uri.fromFile(new File(headuri));
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!path.exists())
        {
            path.mkdirs();
        }
        // Naming by current milliseconds keeps successive crops from overwriting each other. The
        // mkdirs result is not checked.
        File sourceFile = new File(path, System.currentTimeMillis() + ".jpg");
        String avatarPath = sourceFile.getAbsolutePath();
        Uri destinationUri = Uri.fromFile(sourceFile);

        UCrop uCrop = UCrop.of(sourceUri, destinationUri);
        UCrop.Options options = new UCrop.Options();
        // Gesture settings, hidden bottom controls and fixed-ratio cropping leave the user with
        // one frame at the ratio set below.
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setHideBottomControls(true);
        options.setToolbarColor(ActivityCompat.getColor(mActivity, R.color.colorPrimary));
        options.setStatusBarColor(ActivityCompat.getColor(mActivity, R.color.colorPrimary));
        options.setFreeStyleCropEnabled(false);
        uCrop.withOptions(options);

        // x and y give the crop frame's width-to-height ratio, for example 1 and 1 for a square
        // head image.
        uCrop.withAspectRatio(x, y);
        uCrop.start(mActivity, requestCode);
        // The path is returned as soon as the crop screen starts; the file only exists after the
        // activity receives a successful result for requestCode.
        return avatarPath;
    }

    /**
     * 关注用户id
     */
    public static String followUser="";

    /**
     * 关注界面要刷新官方消息
     */
    public static String mMessageId="";
    /**
     * 时间戳转换为标准时间
     */
    public static  String getStandardDate(long time) {
        StringBuffer sb = new StringBuffer();
        long t;
        t  = time;
        // cc is the elapsed time in milliseconds; a future timestamp makes it negative and ends in
        // "刚刚".
        long cc = System.currentTimeMillis()-Long.parseLong(String.valueOf(t));
        // 日 = 小时 * 24
        // 月 = 天 * 30

        // 年  = 月 * 12

        long seconds = (long) Math.ceil(cc/1000);
        // seconds uses long division before ceil, so it is rounded down. The minute, hour, day and
        // month counts divide by 1000.0f last, so each rounds up: 61 minutes gives 2 hours.
        long minutes = (long) Math.ceil((cc/60)/1000.0f);
        long hours = (long) Math.ceil(((cc/60)/ 60)/1000.0f);
        long days = (long) Math.ceil((((cc/24)/ 60)/60)/1000.0f);
        long months =  (long) Math.ceil(((((cc/30)/ 24)/60)/60)/1000.0f);
        long years =   (long) Math.ceil((((((cc/12)/30)/ 24)/60)/60)/1000.0f);


        // Calendar fields of the original timestamp, used only for the absolute date form.
        Calendar c= Calendar.getInstance();
        c.setTimeInMillis(time);
        long ye = c.get(Calendar.YEAR);
        long mon = c.get(Calendar.MONTH) + 1;
        long day = c.get(Calendar.DAY_OF_MONTH);
        long hour = c.get(Calendar.HOUR_OF_DAY);
        long min = c.get(Calendar.MINUTE);

        // 判断其在哪个阶段
        if (months-1 > 0) {
            // Branches run from largest unit down; each needs its count above 1, which with
            // rounding up means more than one full unit has passed. Twelve or more months give the
            // unpadded absolute date, for example month 3 without a leading zero.
            if(months >= 12){
                sb.append(ye+"."+mon+"."+day+" "+hour+":"+min);

            } else {
                sb.append(months+"个月");
            }
        } else if (days-1 > 0) {
            // months is 1 here, so at most 30 days have passed; a rounded-up 30 days is shown as
            // one month.
            if(days >= 30){
                sb.append("1个月");
            } else {
                sb.append(days+"天");
            }
        } else if (hours-1 > 0) {
            // 24 rounded-up hours show as one day. With cc of 90 minutes, hours is ceil(1.5), so
            // 2, giving "2个小时" and then "2个小时前".
            if(hours >= 24){
                sb.append("1天");
            } else {
                sb.append(hours+"个小时");
            }
        } else if (minutes-1 > 0) {
            // Exactly 60 rounded-up minutes shows as one hour.
            if (minutes == 60) {
                sb.append("1个小时");
            } else {
                sb.append(minutes + "分钟");
            }
        } else if (seconds-1 > 0) {
            // Exactly 60 seconds shows as one minute.
            if (seconds == 60) {
                sb.append("1分钟");
            } else {
                sb.append(seconds+"秒");
            }
        } else {
            // Reached when every count is 1 or less, so up to about one second ago, or for a
            // future time.
            sb.append("刚刚");

        }
        // Appends the "ago" suffix to relative results; "刚刚" is left bare.
        if ( months<=12 &&!sb.toString().equals("刚刚")) {
            sb.append("前");
        }
        return sb.toString();
    }




    /**
     * 判断是否安装微信
     * @param context
     * @return
     */
    public static boolean isWxAppInstalledAndSupported(Context context) {

        // Lists installed packages with no extra info flags. On newer Android versions this list
        // only includes packages the app is allowed to see under package-visibility rules.
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                // A plain equality test on each package name against one fixed name; returns on
                // the first match, otherwise false.
                if (packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }

        }
        return false;
    }
}
