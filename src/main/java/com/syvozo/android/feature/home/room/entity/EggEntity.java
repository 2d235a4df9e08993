/*
 * Holds one drawn gift. number is the only field with a setter, so callers can update the count
 * after parsing while id, name, image and price stay as received.
 */
package com.syvozo.android.feature.home.room.entity;

/**
 * 一次砸蛋/开盒抽中的礼物；number 在本地累计同一礼物抽中的次数
 */
public class EggEntity {

    private int id;
    private String name;
    private String thumbimage;
    private int price;
    private int number;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbimage() {
        return thumbimage;
    }

    public int getPrice() {
        return price;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
