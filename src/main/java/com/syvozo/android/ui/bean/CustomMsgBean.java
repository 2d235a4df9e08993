/*
 * Carries every custom message kind in one flat class, where msgType selects the kind. Only the
 * fields of that kind are meaningful; the others are left at null or 0 unless set. Every field has
 * a getter and a setter, so a sender fills the fields of one kind and a receiver reads msgType
 * first to know which of the others to use. mList holds DiceRuleBean entries and is the only list
 * field.
 */
package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * The JSON body of every custom IM message. msgType: -1 and 0 red packet (redType "0"), 1 emoji,
 * 2 gift, 3 friend request, 4 CP gift, 5 dice roll, 6 dice invitation, 7 room share, 8 order,
 * 9 sound card; any other value is a mic invitation. mList carries the dice rules.
 */
public class CustomMsgBean {
    /**
     * An int that defaults to 0, so a message without msgType reads as kind 0, which the class
     * note counts as a red packet.
     */
    private int msgType;
    /**
     * Red-packet fields. redType and redNumber are strings, so any numeric comparison needs
     * parsing by the caller.
     */
    private String redType;
    private String redNumber;
    /**
     * Emoji fields for msgType 1.
     */
    private String emojiName;
    private String emojiImageUrl;
    /**
     * Gift fields for msgType 2 and 4. giftUrl and svgaGiftUrl are separate, so two image
     * addresses can travel side by side, and giftNumber is text rather than a number.
     */
    private String giftUrl;
    private String svgaGiftUrl;
    private String giftName;
    private String giftNumber;
    /**
     * Icons of both users, stored as strings with no format check in this class.
     */
    private String otherUserIcon;
    private String sendUserIcon;
    /**
     * An int flag that travels with the gift fields and reads 0 when not set.
     */
    private int cpGift;
    /**
     * Dice fields for msgType 5 and 6. point, pointResult and lastPoint are ints that default to
     * 0, so a value of 0 cannot be told apart from a missing one.
     */
    private int point;
    private int pointResult;
    private int lastPoint;
    /**
     * Room id for the room-share kind (7), held as text.
     */
    private String roomId;
    /**
     * Order fields for msgType 8. orderNo and orderId are separate strings, and placeOrderTime is
     * text, not a number.
     */
    private String orderNo;
    private String orderId;
    private String orderName;
    private int orderType;
    private String orderRemark;
    private String placeOrderTime;
    /**
     * Sound-card fields for msgType 9. voice_second is text, so the duration needs parsing before
     * any arithmetic.
     */
    private String soundPath;
    private String soundName;
    private String soundContent;
    private String soundUser;
    private String soundBackground;
    private String voice_second;
    /**
     * Dice rules, null until setmList is called. The getter and setter keep the lower-case m of
     * the field name.
     */
    private List<DiceRuleBean> mList;
    public int getMsgType() { return msgType; }
    public void setMsgType(int msgType) { this.msgType = msgType; }
    public String getRedType() { return redType; }
    public void setRedType(String redType) { this.redType = redType; }
    public String getRedNumber() { return redNumber; }
    public void setRedNumber(String redNumber) { this.redNumber = redNumber; }
    public String getEmojiName() { return emojiName; }
    public void setEmojiName(String emojiName) { this.emojiName = emojiName; }
    public String getEmojiImageUrl() { return emojiImageUrl; }
    public void setEmojiImageUrl(String emojiImageUrl) { this.emojiImageUrl = emojiImageUrl; }
    public String getGiftUrl() { return giftUrl; }
    public void setGiftUrl(String giftUrl) { this.giftUrl = giftUrl; }
    public String getSvgaGiftUrl() { return svgaGiftUrl; }
    public void setSvgaGiftUrl(String svgaGiftUrl) { this.svgaGiftUrl = svgaGiftUrl; }
    public String getGiftName() { return giftName; }
    public void setGiftName(String giftName) { this.giftName = giftName; }
    public String getGiftNumber() { return giftNumber; }
    public void setGiftNumber(String giftNumber) { this.giftNumber = giftNumber; }
    public String getOtherUserIcon() { return otherUserIcon; }
    public void setOtherUserIcon(String otherUserIcon) { this.otherUserIcon = otherUserIcon; }
    public String getSendUserIcon() { return sendUserIcon; }
    public void setSendUserIcon(String sendUserIcon) { this.sendUserIcon = sendUserIcon; }
    public int getCpGift() { return cpGift; }
    public void setCpGift(int cpGift) { this.cpGift = cpGift; }
    public int getPoint() { return point; }
    public void setPoint(int point) { this.point = point; }
    public int getPointResult() { return pointResult; }
    public void setPointResult(int pointResult) { this.pointResult = pointResult; }
    public int getLastPoint() { return lastPoint; }
    public void setLastPoint(int lastPoint) { this.lastPoint = lastPoint; }
    public String getRoomId() { return roomId; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getOrderName() { return orderName; }
    public void setOrderName(String orderName) { this.orderName = orderName; }
    public int getOrderType() { return orderType; }
    public void setOrderType(int orderType) { this.orderType = orderType; }
    public String getOrderRemark() { return orderRemark; }
    public void setOrderRemark(String orderRemark) { this.orderRemark = orderRemark; }
    public String getPlaceOrderTime() { return placeOrderTime; }
    public void setPlaceOrderTime(String placeOrderTime) { this.placeOrderTime = placeOrderTime; }
    public String getSoundPath() { return soundPath; }
    public void setSoundPath(String soundPath) { this.soundPath = soundPath; }
    public String getSoundName() { return soundName; }
    public void setSoundName(String soundName) { this.soundName = soundName; }
    public String getSoundContent() { return soundContent; }
    public void setSoundContent(String soundContent) { this.soundContent = soundContent; }
    public String getSoundUser() { return soundUser; }
    public void setSoundUser(String soundUser) { this.soundUser = soundUser; }
    public String getSoundBackground() { return soundBackground; }
    public void setSoundBackground(String soundBackground) { this.soundBackground = soundBackground; }
    public String getVoice_second() { return voice_second; }
    public void setVoice_second(String voice_second) { this.voice_second = voice_second; }
    public List<DiceRuleBean> getmList() { return mList; }
    public void setmList(List<DiceRuleBean> mList) { this.mList = mList; }
}
