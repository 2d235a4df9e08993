/*
 * Scopes typed key/value storage to the current user. Each call passes a space name built from the
 * stored userid to MMKVUtil, and the id is re-read on every call. After setUserId changes, the
 * same key therefore reads and writes a different user's value. Each write overload simply
 * forwards to the matching apply.
 */
package com.syvozo.android.sp;

/**
 * 根据用户存储信息
 */
public class USPHelper {

    private static String sp() {
        // The user id is read fresh on every call, so nothing is cached between a login change and
        // the next read.
        return "" + getUserId();
    }


    public static String getUserId() {
        // This is the same userid key that SpConfigUtils.setUserId writes and clearLoginInfo
        // deletes.
        return  SPHelper.readString("userid","");
    }

    public static void write(String key, long values){
        apply(key, values);
    }

    public static void apply(String key, long values){
        MMKVUtil.Ins().putLong(sp(),key,values);
    }

    public static long readLong(String key) {
        // The no-default long, int and float reads return 0, and readDouble returns 0.0, for a key
        // missing in the user's space.
        return MMKVUtil.Ins().getLong(sp(), key, 0);
    }

    public static long readLong(String key,long defaultvalues) {
        return MMKVUtil.Ins().getLong(sp(), key, defaultvalues);
    }


    public static void write(String key,boolean values){
        apply(key, values);
    }
    public static void apply(String key,boolean values){
        MMKVUtil.Ins().putBoolean(sp(),key,values);
    }


    public static boolean readBoolean(String key) {
        // A missing key reads as false unless the two-argument overload supplies another default.
        return MMKVUtil.Ins().getBoolean(sp(), key, false);
    }

    public static boolean readBoolean(String key,boolean defaultvalues) {
        return MMKVUtil.Ins().getBoolean(sp(), key, defaultvalues);
    }


    public static void write(String key, int values){
        apply(key, values);
    }
    public static void apply(String key, int values){
        MMKVUtil.Ins().putInt(sp(),key,values);
    }

    public static int readInt(String key) {
        return MMKVUtil.Ins().getInt(sp(), key, 0);
    }

    public static int readInt(String key,int defaultvalue) {
        return MMKVUtil.Ins().getInt(sp(), key, defaultvalue);
    }


    public static void write(String key, float values){
        apply(key, values);
    }
    public static void apply(String key, float values){
        MMKVUtil.Ins().putFloat(sp(),key,values);
    }

    public static float readFloat(String key) {
        return MMKVUtil.Ins().getFloat(sp(), key, 0);
    }

    public static void write(String key, String values){
        apply(key, values);
    }
    public static void apply(String key, String values){
        MMKVUtil.Ins().putString(sp(),key,values);
    }

    public static String readString(String key) {
        // A missing string reads as empty unless a default is passed.
        return MMKVUtil.Ins().getString(sp(), key,"");
    }

    public static String readString(String key,String defaultvalue) {
        return MMKVUtil.Ins().getString(sp(), key,defaultvalue);
    }


    public static void write(String key, double values){
        apply(key, values);
    }
    public static void apply(String key, double values){
        MMKVUtil.Ins().putDouble(sp(),key,values);
    }

    public static double readDouble(String key) {
        return MMKVUtil.Ins().getDouble(sp(), key, 0.0D);
    }

    public static void delete(String key) {
        MMKVUtil.Ins().remove(sp(), key);
    }

    public static boolean contains(String key) {
        return MMKVUtil.Ins().contains(sp(), key);
    }

    public static void clear(){
        // Unlike every other method here, this one calls MMKVUtil.clear without the user-id space
        // name.
        MMKVUtil.Ins().clear();
    }
}
