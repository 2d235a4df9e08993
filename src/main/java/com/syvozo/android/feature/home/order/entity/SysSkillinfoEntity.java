/*
 * Carries one platform skill's details as private fields with getters only. There are no setters
 * and no constructor arguments, so the fields can only be filled by code that writes private
 * fields directly, such as a reflection-based JSON parser. Callers read the values; nothing here
 * derives or checks them.
 */
package com.syvozo.android.feature.home.order.entity;

/**
 * A platform skill with its price range, plus the user's own application when is_already is 1.
 */
public class SysSkillinfoEntity {
    private String skill_name;
    private String skill_ico;
    private String skill_img;
    private String skill_explain;
    private String price_unit;
    /**
     * The price bounds are kept as strings, so callers must parse them before comparing or doing
     * arithmetic.
     */
    private String min_price;
    private String max_price;
    private int is_already;
    private String voice;
    private int voice_second;
    private String img;
    private String img_url;
    private String word;
    private String price;

    public String getSkill_name() {
        return skill_name;
    }

    public String getSkill_ico() {
        return skill_ico;
    }

    public String getSkill_img() {
        return skill_img;
    }

    public String getSkill_explain() {
        return skill_explain;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public String getMin_price() {
        return min_price;
    }

    public String getMax_price() {
        return max_price;
    }

    /**
     * This method has no get prefix and returns an int, not a boolean, so bean-style tools will
     * not treat it as a property getter.
     */
    public int is_already() {
        return is_already;
    }

    public String getVoice() {
        return voice;
    }

    public int getVoice_second() {
        return voice_second;
    }

    public String getImg() {
        return img;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getWord() {
        return word;
    }

    public String getPrice() {
        return price;
    }
}
