/*
 * Stores each app setting and user-profile field under its own fixed string key, so callers never
 * type the keys themselves. Every setter goes through SPHelper.apply. Every getter goes through
 * readString, readInt or readBoolean, and most pass an explicit default for when the key is
 * absent. Several getters read an int and hand it back as a String. clearLoginInfo removes a
 * subset of these keys. The userid key written here is also the key USPHelper reads to choose its
 * per-user storage space.
 */
package com.syvozo.android.sp;

/**
 * describe：存储APP需要的用户信息
 */
public class SpConfigUtils {


    /****
     * 安检审核
     */
    public static boolean isReview(){
        // The default is true, so review mode reads as on until setReview stores false.
        return SPHelper.readBoolean("version_review",true);
    }
    public static void setReview(boolean is){
        SPHelper.apply("version_review",is);
    }

    public static String getUserAgreement(){
        // Returns an empty string until setUserAgreement has stored a value.
        return SPHelper.readString("userAgreement","");
    }
    public static void setUserAgreement(String is){
        SPHelper.apply("userAgreement",is);
    }


    public static void setRoomId(String roomId){
        SPHelper.apply("room_id",roomId);
    }

    public static String getRoomId(){
        // This is the one-argument read, so a missing room_id yields SPHelper's own default rather
        // than one chosen here.
        return  SPHelper.readString("room_id");
    }

    public static void setGuildId(int guildId){
        // Stored as an int, which getGuildId reads back with readInt and a default of 0.
        SPHelper.apply("guild_id",guildId);
    }
    public static void setRegToken(String token){
        SPHelper.apply("reg_token",token);
    }
    public static String getRegToken(){
        // Like getRoomId, this relies on SPHelper's default when reg_token was never set.
        return  SPHelper.readString("reg_token");
    }
    public static int getGuildId(){
        return  SPHelper.readInt("guild_id",0);
    }
    public static void setMyVoice(String pakage){
        SPHelper.apply("voice",pakage);
    }
    public static String getMyVoice(){
        return SPHelper.readString("voice","");
    }

    public static void setIP(String ip){
        SPHelper.apply("ip",ip);
    }
    public static String getIP(){
        // Falls back to a fixed base URL string until setIP stores another value.
        return SPHelper.readString("ip","http://203.0.113.10/");
    }

    public static void setIsPlay(boolean isplay){
        SPHelper.apply("is_play",isplay);
    }
    public static boolean getIsPlay(){
        // Playback state defaults to false, while the animation and plane-sound flags below
        // default to true.
        return SPHelper.readBoolean("is_play",false);
    }

    public static void setAnimation(boolean changeanimation){
        SPHelper.apply("animation",changeanimation);
    }

    public static boolean getAnimation(){
        return SPHelper.readBoolean("animation",true);
    }


    public static boolean getPlaneSound() {
        return SPHelper.readBoolean("plane_sound",true);
    }
    public static void setPlaneSound(boolean planeSound) {
        SPHelper.apply("plane_sound", planeSound);
    }


    public static String getIsFirst() {
        // The first-run marker is kept as a String rather than a boolean, and reads as empty until
        // set.
        return SPHelper.readString("isfirst","");
    }
    public static void setIsFirst(String isFirst) {
        SPHelper.apply("isfirst", isFirst);
    }


    public static String getToken(){
        return SPHelper.readString("token","");
    }
    public static void setToken(String token) {
        SPHelper.apply("token", token);
    }


    public static String getUserId() {
        // USPHelper.getUserId reads the same userid key, so changing this value moves all of
        // USPHelper's per-user storage to a different space.
        return SPHelper.readString("userid","");
    }
    public static void setUserId(String userId) {
        SPHelper.apply("userid",userId);
    }


    /**
     * Youth time, charge time and youth password are plain strings, and each reads as empty until
     * set.
     */
    public static void setYouthTime(String time){
        SPHelper.apply("youth_time",time);
    }
    public static String getYouthTime(){
        return  SPHelper.readString("youth_time","");
    }


    public static void setChargeTime(String time){
        SPHelper.apply("charge_time",time);
    }
    public static String getChargeTime(){
        return  SPHelper.readString("charge_time","");
    }


    /**
     * 获取手机
     * @return
     */
    public static String  getMobile() {
        return   SPHelper.readString("phone", "");
    }
    public static void setMobile(String mobile) {
        SPHelper.apply("phone",mobile);
    }

    /***
     *  获取用户昵称
     * @return
     */
    public static String getNickName(){
        return  SPHelper.readString("nickname", "");
    }
    public static void setNickName(String nickName) {
        SPHelper.apply("nickname",nickName);
    }

    /***
     *  获取用户头像
     * @return
     */
    public static String getAvatar(){
        return  SPHelper.readString("avatar", "");
    }
    public static void setAvatar(String avatar) {
        SPHelper.apply("avatar",avatar);
    }
    public static void setYouthPwd(String pwd){
        SPHelper.apply("youth_pwd",pwd);
    }
    public static String getYouthPwd(){
        return  SPHelper.readString("youth_pwd","");
    }
    /***
     *  获取用户性别
     * @return
     */
    public static int getGender(){
        // The gender code defaults to 0 when none is stored.
        return  SPHelper.readInt("gender", 0);
    }
    public static void setGender(int gender) {
        SPHelper.apply("gender",gender);
    }
    public static void setYouthModel(boolean isYouth){
        SPHelper.apply("youth", isYouth);
    }
    public static boolean getYouthModel(){
        // No default is passed, so an unset youth flag gets whatever SPHelper.readBoolean returns
        // for a single key.
        return  SPHelper.readBoolean("youth");
    }

    /**
     * 头饰
     */
    public static String getHeadwear() {
        return  SPHelper.readString("headwear", "");
    }
    public static void setHeadwear(String headwear) {
        SPHelper.apply("headwear",headwear);
    }

    public static String getLevelWealth() {
        // The level is stored as an int and turned into text by concatenation. Unset gives "1"; a
        // stored 12 gives "12".
        return  SPHelper.readInt("levelwealth", 1) + "";
    }
    public static void setLevelWealth(int levelwealth) {
        SPHelper.apply("levelwealth",levelwealth);
    }
    public static String getLevelWealthIcon() {
        return  SPHelper.readString("levelwealthICON", "");
    }
    public static void setLevelWealthIcon(String levelwealthICON) {
        SPHelper.apply("levelwealthICON",levelwealthICON);
    }

    public static String getLevelCharm() {
        // Same pattern as the wealth level: an int stored under levelcharm, default 1, returned as
        // a String.
        return SPHelper.readInt("levelcharm", 1) + "";
    }
    public static void setLevelCharm(int levelcharm) {
        SPHelper.apply("levelcharm", levelcharm);
    }
    public static String getLevelCharmIcon() {
        return  SPHelper.readString("levelcharmICON", "");
    }
    public static void setLevelCharmIcon(String levelcharmICON) {
        SPHelper.apply("levelcharmICON", levelcharmICON);
    }

    public static String getIsVIP() {
        // The VIP flag is stored as an int and returned as text, so an unset value reads as "0".
        return SPHelper.readInt("isVip", 0) + "";
    }
    public static void setIsVIP(int isVIP) {
        SPHelper.apply("isVip", isVIP);
    }

    public static int getIsrealname() {
        // Unlike getIsVIP, the real-name flag is returned as an int, default 0.
        return SPHelper.readInt("isrealname", 0);
    }
    public static void setIsrealname(int isrealname) {
        SPHelper.apply("isrealname", isrealname);
    }
    public static String getBubble() {
        // The bubble id is stored as an int and returned as a String, default "0".
        return SPHelper.readInt("bubble", 0) + "";
    }
    public static void setBubble(int bubble) {
        SPHelper.apply("bubble", bubble);
    }

    public static int getTPRCAppId() {
        // The app id is read as an int, default 0.
        return  SPHelper.readInt("tprcAppId", 0);
    }
    public static void setTPRCAppId(int tprcAppId) {
        SPHelper.apply("tprcAppId", tprcAppId);
    }

    public static String getUserSig() {
        return  SPHelper.readString("UserSig", "");
    }
    public static void setUserSig(String UserSig) {
        SPHelper.apply("UserSig", UserSig);
    }

    public static String getUserDiamond() {
        // Diamonds and UserInte are stored as Strings with default "0", unlike the level getters,
        // which store ints.
        return  SPHelper.readString("User_Diamond", "0");
    }
    public static void setUserDiamond(String diamond) {
        SPHelper.apply("User_Diamond", diamond);
    }

    public static String getUserInte() {
        return  SPHelper.readString("UserInte", "0");
    }
    public static void setUserInte(String content) {
        SPHelper.apply("UserInte", content);
    }
    public static void setSocketUrl(String url){
        SPHelper.apply("Socket_url",url);
    }
    public static String getSocketUrl(){
        // Both the socket URL and the socket port default to the string "0" when unset.
        return  SPHelper.readString("Socket_url", "0");
    }
    public static void setSocketPort(String port){
        SPHelper.apply("Socket_port",port);
    }
    public static String getSocketPort(){
        return  SPHelper.readString("Socket_port", "0");
    }
    /**
     * 清除登录信息
     */
    public static void clearLoginInfo(){
        SPHelper.delete("userid");
        SPHelper.delete("reg_token");
        SPHelper.delete("nickname");
        SPHelper.delete("avatar");
        SPHelper.delete("token");
    }


}
