/*
 * Holds one feed post as parsed fields with getters. Only likes, is_like and is_follow can change
 * after parsing, so a like or follow can update the row in place.
 */
package com.syvozo.android.feature.home.dynamic.entity;

import java.util.List;

/**
 * One post of the feed. is_like is a public field, read as a property from Kotlin, and is also
 * read and flipped through is_like()/set_like(); is_follow likewise through is_follow()/set_follow().
 */
public class DynamicListData {

    private int id;
    private int user_id;
    private String nickname;
    private int age;
    private int gender;
    private String avatar;
    private int openswitch;
    private String address;
    private String time_str;
    private String content;
    private int comments;
    private int likes;
    private List<String> images_url;
    /**
     * Public, unlike the other fields, so it can be read or written directly as well as through
     * is_like()/set_like(); both reach the same value.
     */
    public int is_like;
    private int is_follow;

    public int getId() { return id; }
    public int getUser_id() { return user_id; }
    public String getNickname() { return nickname; }
    public int getAge() { return age; }
    public int getGender() { return gender; }
    public String getAvatar() { return avatar; }
    public int getOpenswitch() { return openswitch; }
    public String getAddress() { return address; }
    public String getTime_str() { return time_str; }
    public String getContent() { return content; }
    public int getComments() { return comments; }
    public int getLikes() { return likes; }
    /**
     * The only setter besides set_like and set_follow, so the shown like count can be kept in step
     * with is_like.
     */
    public void setLikes(int likes) { this.likes = likes; }
    public List<String> getImages_url() { return images_url; }
    public int is_like() { return is_like; }
    public void set_like(int is_like) { this.is_like = is_like; }
    public int is_follow() { return is_follow; }
    public void set_follow(int is_follow) { this.is_follow = is_follow; }
}
