/*
 * One shared instance holds the state of one room at a time: group ID, owner, room name, seat
 * list, members, invitations and a cache of user profiles. Creating or entering a room runs join,
 * which joins the group and replays its history through readHistory, then enters the TRTC room and
 * announces itself with an enter command. Seat changes made here are built as a new list and
 * passed to changeSeats, which applies them through applySeats and then sends them. Incoming group
 * messages reach onGroupMessage, and leave resets the room state once the last commands are sent.
 */
package com.syvozo.android.feature.home.voiceroom.model.impl.trtc;

import android.content.Context;

import com.google.gson.Gson;
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoom;
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomCallback;
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDef;
import com.syvozo.android.feature.home.voiceroom.model.TRTCVoiceRoomDelegate;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * The voice room over the IM group whose ID is the room ID, and the TRTC room of the same ID.
 * Everything the members share goes through the group as a text message (the public screen) or a
 * custom message holding one JSON command:
 * {"cmd":"enter"} / {"cmd":"exit"}: the sender came in / left;
 * {"cmd":"seat","owner":id,"roomName":name,"seats":[{"status":0|1|2,"mute":b,"userId":id},...]}:
 * the whole seat list after a change (seat 0 is the owner's);
 * {"cmd":"destroy"}: the owner dissolved the room;
 * {"cmd":"mic","mute":b}: the sender's microphone went off or on;
 * {"cmd":"custom","command":c,"message":m}: sendRoomCustomMsg;
 * {"cmd":"invite","id":i,"invitee":u,"command":c,"content":s}, {"cmd":"accept"|"reject","id":i}.
 * Whoever changes a seat sends the new list; each member applies the lists it receives, and one
 * entering reads the members and the latest seat list from the group's history.
 */
public class TRTCVoiceRoomImpl extends TRTCVoiceRoom {

    /**
     * Error code that joinGroup reports when this user is already in the group; join treats it as
     * a success.
     */
    private static final int ERR_ALREADY_GROUP_MEMBER = 10013;
    /**
     * Messages per history page; a full page means more may follow, so readHistory asks for the
     * next one.
     */
    private static final int HISTORY_PAGE = 100;

    /**
     * Created on the first sharedInstance call and kept from then on; nothing here clears it.
     */
    private static TRTCVoiceRoomImpl sInstance;

    private final Gson mGson = new Gson();
    private final VoiceRoomTRTCService mTRTCService = VoiceRoomTRTCService.getInstance();
    /**
     * Registered for all new messages by join; only messages of the current group pass on, so
     * after leave sets mGroupId to null every message is ignored.
     */
    private final V2TIMAdvancedMsgListener mMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (mGroupId != null && mGroupId.equals(msg.getGroupID())) {
                onGroupMessage(msg);
            }
        }
    };

    /**
     * Receives the room's events; while it is null, events are dropped and onGroupMessage handles
     * no commands at all, seat lists included.
     */
    private TRTCVoiceRoomDelegate mDelegate;
    private int mSdkAppId;
    /**
     * Set on login success and cleared on logout; createRoom and enterRoom refuse to run while it
     * is null.
     */
    private String mSelfUserId;
    private String mSelfUserSig;
    /**
     * Reset by leave, so admin rights granted through upDataAdmins last only for the current room.
     */
    private String mAdminId = "";
    private int mRoomId;
    /**
     * Non-null from a successful join until leave or a failed history read; send, seatExists and
     * the message listener use it as the in-room check.
     */
    private String mGroupId;
    /**
     * Taken from the latest seat command, or set to the own id by createRoom; manager and the
     * destroy checks compare against it.
     */
    private String mOwnerId;
    private String mRoomName;
    /**
     * Replaced as a whole by each new list, never edited in place, so applySeats can compare the
     * old list against the new one.
     */
    private List<TRTCVoiceRoomDef.SeatInfo> mSeatInfoList = new ArrayList<>();
    /**
     * Ids of the room's members in entry order, rebuilt from history by readHistory and kept up by
     * enter and exit commands; getUserInfoList reads it when given null.
     */
    private final Set<String> mMembers = new LinkedHashSet<>();
    /** name and avatar of the users met in the room */
    private final Map<String, TRTCVoiceRoomDef.UserInfo> mUsers = new HashMap<>();
    /** invitations sent or received here, by id */
    private final Map<String, Command> mInvitations = new HashMap<>();
    /** callback of the room being joined, told when its history cannot be read */
    private TRTCVoiceRoomCallback.ActionCallback mJoinCallback;

    /** One command of the room, as JSON in a custom message. */
    private static class Command {
        /**
         * The command type that onGroupMessage switches on; command() drops messages without it,
         * and Gson leaves null fields out, so each command carries only what was set.
         */
        String cmd;
        String owner;
        String roomName;
        /**
         * The whole seat list, filled only for the seat command.
         */
        List<TRTCVoiceRoomDef.SeatInfo> seats;
        /**
         * A Boolean rather than boolean, so a command without mute reads null, which the mic case
         * treats as false.
         */
        Boolean mute;
        String command;
        String message;
        /**
         * Invitation id shared by an invite and its accept or reject.
         */
        String id;
        String invitee;
        String content;
        /** filled in on receipt, not sent */
        transient String sender;

        /**
         * Every command is built with its type and then has only the fields it needs filled in.
         */
        Command(String cmd) {
            this.cmd = cmd;
        }
    }

    /**
     * Creates the instance on the first call; later calls ignore their context and return the same
     * object.
     */
    public static synchronized TRTCVoiceRoomImpl sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCVoiceRoomImpl(context);
        }
        return sInstance;
    }

    /**
     * Private, so sharedInstance is the only way in; the TRTC listener forwards volume updates
     * only while a delegate is set and a room is joined.
     */
    private TRTCVoiceRoomImpl(Context context) {
        mTRTCService.init(context, new TRTCCloudListener() {
            @Override
            public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
                if (mDelegate != null && mGroupId != null) {
                    mDelegate.onUserVolumeUpdate(userVolumes, totalVolume);
                }
            }
        });
    }

    @Override
    public void setDelegate(TRTCVoiceRoomDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void login(int sdkAppId, String userId, String userSig, TRTCVoiceRoomCallback.ActionCallback callback) {
        // The ids and the signature are stored only after the IM login succeeds, since createRoom
        // and enterRoom use them for the TRTC room.
        V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                mSdkAppId = sdkAppId;
                mSelfUserId = userId;
                mSelfUserSig = userSig;
                done(callback, 0, "login success.");
            }

            @Override
            public void onError(int code, String desc) {
                done(callback, code, desc);
            }
        });
    }

    @Override
    public void logout(TRTCVoiceRoomCallback.ActionCallback callback) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Only the user id is cleared, which is enough to make createRoom and enterRoom
                // refuse from now on.
                mSelfUserId = null;
                done(callback, 0, "logout success.");
            }

            @Override
            public void onError(int code, String desc) {
                done(callback, code, desc);
            }
        });
    }

    @Override
    public void setSelfProfile(String userName, String avatarURL, TRTCVoiceRoomCallback.ActionCallback callback) {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickName(userName);
        info.setFaceUrl(avatarURL);
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Caches the own profile so seat events about this user carry its name and avatar;
                // before login there is no id to file it under.
                if (mSelfUserId != null) {
                    mUsers.put(mSelfUserId, user(mSelfUserId, userName, avatarURL));
                }
                done(callback, 0, "set profile success.");
            }

            @Override
            public void onError(int code, String desc) {
                done(callback, code, desc);
            }
        });
    }

    @Override
    public void createRoom(int roomId, TRTCVoiceRoomDef.RoomParam roomParam, TRTCVoiceRoomCallback.ActionCallback callback) {
        if (mSelfUserId == null) {
            done(callback, -1, "im not login yet, create room fail.");
            return;
        }
        // join first replays the history, and then that state is overwritten: the owner becomes
        // this user and, after the TRTC entry, the seat list becomes a fresh one.
        join(roomId, callback, () -> {
            mOwnerId = mSelfUserId;
            mRoomName = roomParam.roomName;
            List<TRTCVoiceRoomDef.SeatInfo> seats = new ArrayList<>();
            // Each new SeatInfo starts unused, unmuted and without a user, so a seatCount of 9
            // gives nine empty seats, seat 0 included.
            for (int i = 0; i < roomParam.seatCount; i++) {
                seats.add(new TRTCVoiceRoomDef.SeatInfo());
            }
            mTRTCService.enterRoom(mSdkAppId, roomId, mSelfUserId, mSelfUserSig, TRTCCloudDef.TRTCRoleAnchor, (code, msg) -> {
                if (code != 0) {
                    done(callback, code, msg);
                    return;
                }
                // Once the audio room is entered, the enter command goes out first, then
                // changeSeats applies and broadcasts the empty seats, and only then is the room
                // info reported.
                send(new Command("enter"), null);
                changeSeats(seats, null);
                roomInfoChanged();
                done(callback, 0, "create room success.");
            });
        });
    }

    @Override
    public void destroyRoom(TRTCVoiceRoomCallback.ActionCallback callback) {
        // send needs the group, so a call outside a room is reported at once.
        if (mGroupId == null) {
            done(callback, -1, "not in a room.");
            return;
        }
        // The destroy command must go out before leave clears mGroupId, or send would refuse it.
        send(new Command("destroy"), null);
        leave(callback);
    }

    @Override
    public void enterRoom(int roomId, boolean isAnchor, TRTCVoiceRoomCallback.ActionCallback callback) {
        if (mSelfUserId == null) {
            done(callback, -1, "im not login yet, enter room fail.");
            return;
        }
        // Enters as anchor or audience as the caller asks; applySeats later switches the role when
        // the own user takes or leaves a seat.
        join(roomId, callback, () -> mTRTCService.enterRoom(mSdkAppId, roomId, mSelfUserId, mSelfUserSig,
                isAnchor ? TRTCCloudDef.TRTCRoleAnchor : TRTCCloudDef.TRTCRoleAudience, (code, msg) -> {
                    if (code != 0) {
                        done(callback, code, msg);
                        return;
                    }
                    send(new Command("enter"), null);
                    // The history's seat list is set aside and the current list emptied, so
                    // applySeats compares it against nothing and reports every used seat as
                    // entered, every closed seat as closed and every muted seat as muted. If the
                    // history shows this user seated, that seat also switches the audio to anchor.
                    List<TRTCVoiceRoomDef.SeatInfo> seats = mSeatInfoList;
                    mSeatInfoList = new ArrayList<>();
                    applySeats(seats);
                    roomInfoChanged();
                    done(callback, 0, "enter room success.");
                }));
    }

    @Override
    public void exitRoom(TRTCVoiceRoomCallback.ActionCallback callback) {
        if (mGroupId == null) {
            done(callback, -1, "not in a room.");
            return;
        }
        // A seated user first frees the seat and broadcasts the list, which has to happen while
        // mGroupId is still set.
        if (selfSeat() != -1) {
            List<TRTCVoiceRoomDef.SeatInfo> seats = copySeats();
            clear(seats.get(selfSeat()));
            changeSeats(seats, null);
        }
        // The exit command follows the seat list, then leave quits the group and reports the TRTC
        // exit to the callback.
        send(new Command("exit"), null);
        leave(callback);
    }

    @Override
    public void getUserInfoList(List<String> userIdList, TRTCVoiceRoomCallback.UserListCallback callback) {
        // A null list means every member tracked in mMembers, copied so the set can change while
        // the request runs.
        List<String> ids = userIdList == null ? new ArrayList<>(mMembers) : userIdList;
        // An empty list answers success at once without an IM request.
        if (ids.isEmpty()) {
            if (callback != null) {
                callback.onCallback(0, "success", new ArrayList<>());
            }
            return;
        }
        V2TIMManager.getInstance().getUsersInfo(ids, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> profiles) {
                List<TRTCVoiceRoomDef.UserInfo> list = new ArrayList<>();
                for (V2TIMUserFullInfo profile : profiles) {
                    TRTCVoiceRoomDef.UserInfo info = user(profile.getUserID(), profile.getNickName(), profile.getFaceUrl());
                    // Each fetched profile is cached so later seat events can name the user.
                    mUsers.put(info.userId, info);
                    list.add(info);
                }
                if (callback != null) {
                    callback.onCallback(0, "success", list);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    // Failures still pass an empty list, not null.
                    callback.onCallback(code, desc, new ArrayList<>());
                }
            }
        });
    }

    @Override
    public void enterSeat(int seatIndex, TRTCVoiceRoomCallback.ActionCallback callback) {
        // seatFree also fails when not in a room, when the index is out of range, and when the
        // seat is used or closed.
        if (!seatFree(seatIndex, callback)) {
            return;
        }
        List<TRTCVoiceRoomDef.SeatInfo> seats = copySeats();
        // A user already seated moves in one change: the old seat is freed in the same list, so
        // only one seat list is sent.
        if (selfSeat() != -1) {
            clear(seats.get(selfSeat()));
        }
        seats.get(seatIndex).status = TRTCVoiceRoomDef.SeatInfo.STATUS_USED;
        seats.get(seatIndex).userId = mSelfUserId;
        changeSeats(seats, callback);
    }

    @Override
    public void leaveSeat(TRTCVoiceRoomCallback.ActionCallback callback) {
        int index = selfSeat();
        // Not being seated and not being in a room both fail here.
        if (index == -1) {
            done(callback, -1, "you are not on a seat.");
            return;
        }
        List<TRTCVoiceRoomDef.SeatInfo> seats = copySeats();
        clear(seats.get(index));
        changeSeats(seats, callback);
    }

    @Override
    public void pickSeat(int seatIndex, String userId, TRTCVoiceRoomCallback.ActionCallback callback) {
        if (!manager(callback) || !seatFree(seatIndex, callback)) {
            return;
        }
        List<TRTCVoiceRoomDef.SeatInfo> seats = copySeats();
        // The picked user is removed from every other seat first, so this change never leaves one
        // user on two seats.
        for (TRTCVoiceRoomDef.SeatInfo seat : seats) {
            if (seat.status == TRTCVoiceRoomDef.SeatInfo.STATUS_USED && userId.equals(seat.userId)) {
                clear(seat);
            }
        }
        seats.get(seatIndex).status = TRTCVoiceRoomDef.SeatInfo.STATUS_USED;
        seats.get(seatIndex).userId = userId;
        changeSeats(seats, callback);
    }

    @Override
    public void kickSeat(int seatIndex, TRTCVoiceRoomCallback.ActionCallback callback) {
        if (!manager(callback) || !seatExists(seatIndex, callback)) {
            return;
        }
        List<TRTCVoiceRoomDef.SeatInfo> seats = copySeats();
        // Only a used seat is cleared, so kicking a closed seat keeps it closed; the list is sent
        // even when nothing changed.
        if (seats.get(seatIndex).status == TRTCVoiceRoomDef.SeatInfo.STATUS_USED) {
            clear(seats.get(seatIndex));
        }
        changeSeats(seats, callback);
    }

    @Override
    public void muteSeat(int seatIndex, boolean isMute, TRTCVoiceRoomCallback.ActionCallback callback) {
        if (!manager(callback) || !seatExists(seatIndex, callback)) {
            return;
        }
        List<TRTCVoiceRoomDef.SeatInfo> seats = copySeats();
        // Only the flag changes; applySeats mutes the local audio if the own user sits there.
        seats.get(seatIndex).mute = isMute;
        changeSeats(seats, callback);
    }

    @Override
    public void closeSeat(int seatIndex, boolean isClose, TRTCVoiceRoomCallback.ActionCallback callback) {
        if (!manager(callback) || !seatExists(seatIndex, callback)) {
            return;
        }
        List<TRTCVoiceRoomDef.SeatInfo> seats = copySeats();
        // Whoever sits on the seat is removed first, so closing empties it and reopening leaves it
        // unused; the mute flag is kept.
        clear(seats.get(seatIndex));
        seats.get(seatIndex).status = isClose ? TRTCVoiceRoomDef.SeatInfo.STATUS_CLOSE : TRTCVoiceRoomDef.SeatInfo.STATUS_UNUSED;
        changeSeats(seats, callback);
    }

    @Override
    public void upDataAdmins(String userId) {
        // Takes effect at the next manager check only; nothing is sent to the room.
        mAdminId = userId;
    }

    @Override
    public void startMicrophone() {
        mTRTCService.startMicrophone();
        // The mic command tells the others that the microphone is now on (mute false); it is sent
        // only while in a room.
        sendMicState(false);
    }

    @Override
    public void stopMicrophone() {
        mTRTCService.stopMicrophone();
        sendMicState(true);
    }

    @Override
    public void setAudioQuality(int quality) {
        mTRTCService.setAudioQuality(quality);
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        mTRTCService.muteAllRemoteAudio(mute);
    }

    @Override
    public TXAudioEffectManager getAudioEffectManager() {
        return mTRTCService.getAudioEffectManager();
    }

    @Override
    public void sendRoomTextMsg(String message, TRTCVoiceRoomCallback.ActionCallback callback) {
        if (mGroupId == null) {
            done(callback, -1, "not in a room.");
            return;
        }
        // A text message carries no command, so other members get it through onRecvRoomTextMsg,
        // not as a room command.
        sendMessage(V2TIMManager.getMessageManager().createTextMessage(message), callback);
    }

    @Override
    public void sendRoomCustomMsg(String cmd, String message, TRTCVoiceRoomCallback.ActionCallback callback) {
        Command command = new Command("custom");
        command.command = cmd;
        command.message = message;
        // No room check here: send reports the missing group itself.
        send(command, callback);
    }

    @Override
    public String sendInvitation(String cmd, String userId, String content, TRTCVoiceRoomCallback.ActionCallback callback) {
        Command invite = new Command("invite");
        // A random id lets the answers find this invitation.
        invite.id = UUID.randomUUID().toString();
        invite.invitee = userId;
        invite.command = cmd;
        invite.content = content;
        // sender is transient and not sent; it marks the invitation as this user's, which the
        // accept and reject case checks.
        invite.sender = mSelfUserId;
        // Stored before sending so an answer can be matched; the id is returned even when the send
        // fails, with the failure going to the callback.
        mInvitations.put(invite.id, invite);
        send(invite, callback);
        return invite.id;
    }

    @Override
    public void acceptInvitation(String id, TRTCVoiceRoomCallback.ActionCallback callback) {
        answerInvitation("accept", id, callback);
    }

    @Override
    public void rejectInvitation(String id, TRTCVoiceRoomCallback.ActionCallback callback) {
        answerInvitation("reject", id, callback);
    }

    @Override
    public String getUserId() {
        return mSelfUserId;
    }

    private void answerInvitation(String answer, String id, TRTCVoiceRoomCallback.ActionCallback callback) {
        // Removing the entry allows one answer per invitation; an unknown or already answered id
        // fails without sending anything.
        if (mInvitations.remove(id) == null) {
            done(callback, -1, "no such invitation.");
            return;
        }
        Command command = new Command(answer);
        command.id = id;
        send(command, callback);
    }

    /** Joins the group of the room, reads its members and seats from the history, then goes on. */
    private void join(int roomId, TRTCVoiceRoomCallback.ActionCallback callback, Runnable next) {
        // The group id is the room id as a decimal string, so room 1024 joins group "1024".
        String groupId = String.valueOf(roomId);
        // Removing before adding keeps the listener registered once, however often join runs.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(mMsgListener);
        V2TIMManager.getMessageManager().addAdvancedMsgListener(mMsgListener);
        V2TIMManager.getInstance().joinGroup(groupId, "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // The room ids and the callback are stored only after the group join succeeds;
                // readHistory then starts with no last message.
                mRoomId = roomId;
                mGroupId = groupId;
                mJoinCallback = callback;
                readHistory(new ArrayList<>(), null, next);
            }

            @Override
            public void onError(int code, String desc) {
                // Being a member already counts as a successful join, so a user still in the group
                // from an earlier session enters normally.
                if (code == ERR_ALREADY_GROUP_MEMBER) {
                    onSuccess();
                } else {
                    done(callback, code, desc);
                }
            }
        });
    }

    private void readHistory(List<V2TIMMessage> read, V2TIMMessage last, Runnable next) {
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(mGroupId, HISTORY_PAGE, last,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> page) {
                        read.addAll(page);
                        // A full page may have more behind it, so the next page starts after its
                        // last message; for 250 messages the pages hold 100, 100 and 50, and the
                        // short page ends the reading. With exactly 200, a third, empty page ends
                        // it.
                        if (page.size() == HISTORY_PAGE) {
                            readHistory(read, page.get(page.size() - 1), next);
                            return;
                        }
                        // Owner, seats and members are rebuilt only from what the history holds.
                        mOwnerId = null;
                        mSeatInfoList = new ArrayList<>();
                        mMembers.clear();
                        // Reversed so the commands replay from oldest to newest and the last seat
                        // list wins.
                        Collections.reverse(read);
                        for (V2TIMMessage msg : read) {
                            Command command = command(msg);
                            if (command == null) {
                                continue;
                            }
                            if ("enter".equals(command.cmd)) {
                                mMembers.add(msg.getSender());
                            } else if ("exit".equals(command.cmd)) {
                                mMembers.remove(msg.getSender());
                            } else if ("destroy".equals(command.cmd) && msg.getSender().equals(mOwnerId)) {
                                mMembers.clear();
                                mSeatInfoList = new ArrayList<>();
                                mOwnerId = null;
                            } else if ("seat".equals(command.cmd)) {
                                mSeatInfoList = command.seats;
                                mOwnerId = command.owner;
                                mRoomName = command.roomName;
                            }
                        }
                        // The own user is added here because its enter command is sent only after
                        // this, once the audio room is entered.
                        mMembers.add(mSelfUserId);
                        next.run();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // A failed history read undoes the join: the group is quit without a
                        // callback and the error goes to the stored join callback.
                        String groupId = mGroupId;
                        mGroupId = null;
                        V2TIMManager.getInstance().quitGroup(groupId, null);
                        done(mJoinCallback, code, desc);
                    }
                });
    }

    /** Leaves the group and the audio room and forgets the room. */
    private void leave(TRTCVoiceRoomCallback.ActionCallback callback) {
        // mRoomId, mRoomName, mJoinCallback and the cached profiles survive; the other room state
        // is reset before the group is quit.
        String groupId = mGroupId;
        mGroupId = null;
        mOwnerId = null;
        mAdminId = "";
        mSeatInfoList = new ArrayList<>();
        mMembers.clear();
        mInvitations.clear();
        V2TIMManager.getInstance().quitGroup(groupId, null);
        // Only the TRTC exit reports to the callback; the group quit runs without one.
        mTRTCService.exitRoom(callback);
    }

    private void onGroupMessage(V2TIMMessage msg) {
        // Every message refreshes the sender's cached name and avatar, so later seat events use
        // the latest profile.
        TRTCVoiceRoomDef.UserInfo sender = user(msg.getSender(), msg.getNickName(), msg.getFaceUrl());
        mUsers.put(sender.userId, sender);
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            if (mDelegate != null) {
                mDelegate.onRecvRoomTextMsg(msg.getTextElem().getText(), sender);
            }
            return;
        }
        Command command = command(msg);
        if (command == null || mDelegate == null) {
            return;
        }
        // cmd is never null here, since command() drops such messages.
        switch (command.cmd) {
            case "enter":
                // Set.add returns false for a member already known, so a repeated enter, or one
                // already read from the history, raises no event.
                if (mMembers.add(sender.userId)) {
                    mDelegate.onAudienceEnter(sender);
                }
                break;
            case "exit":
                // Likewise, an exit is reported only for a known member.
                if (mMembers.remove(sender.userId)) {
                    mDelegate.onAudienceExit(sender);
                }
                break;
            case "seat":
                // Any member's seat command replaces owner, room name and seats; applySeats then
                // reports the differences.
                mOwnerId = command.owner;
                mRoomName = command.roomName;
                applySeats(command.seats);
                break;
            case "destroy":
                // A destroy from anyone but the owner is ignored.
                if (!sender.userId.equals(mOwnerId)) {
                    break;
                }
                String roomId = String.valueOf(mRoomId);
                // The room is left without a callback before the delegate hears of it, so the
                // screen sees the state already cleared.
                leave(null);
                mDelegate.onRoomDestroy(roomId);
                break;
            case "mic":
                // A command without mute counts as unmuted.
                mDelegate.onUserMicrophoneMute(sender.userId, Boolean.TRUE.equals(command.mute));
                break;
            case "custom":
                mDelegate.onRecvRoomCustomMsg(command.command, command.message, sender);
                break;
            case "invite":
                // Only the invitee keeps the invitation, recording the inviter as its sender.
                if (Objects.equals(command.invitee, mSelfUserId)) {
                    command.sender = sender.userId;
                    mInvitations.put(command.id, command);
                    mDelegate.onReceiveNewInvitation(command.id, sender.userId, command.command, command.content);
                }
                break;
            case "accept":
            case "reject":
                Command invite = mInvitations.get(command.id);
                // Answers count only for invitations this user sent; removing the entry makes a
                // second answer to the same id do nothing.
                if (invite != null && Objects.equals(invite.sender, mSelfUserId)) {
                    mInvitations.remove(command.id);
                    if ("accept".equals(command.cmd)) {
                        mDelegate.onInviteeAccepted(command.id, sender.userId);
                    } else {
                        mDelegate.onInviteeRejected(command.id, sender.userId);
                    }
                }
                break;
            default:
                break;
        }
    }

    /** Applies a new seat list here and sends it to the room. */
    private void changeSeats(List<TRTCVoiceRoomDef.SeatInfo> seats, TRTCVoiceRoomCallback.ActionCallback callback) {
        Command command = new Command("seat");
        command.owner = mOwnerId;
        command.roomName = mRoomName;
        command.seats = seats;
        // Applied locally before sending, so the delegate sees the change at once; the callback
        // reports only whether the send succeeded.
        applySeats(seats);
        send(command, callback);
    }

    /** Takes a seat list and tells the delegate what changed; joins or leaves the voices for the own seat. */
    private void applySeats(List<TRTCVoiceRoomDef.SeatInfo> seats) {
        List<TRTCVoiceRoomDef.SeatInfo> old = mSeatInfoList;
        // A null list, as from a seat command without seats, counts as no seats.
        mSeatInfoList = seats == null ? new ArrayList<>() : seats;
        if (mDelegate != null) {
            // The delegate gets a copy, so changes it makes cannot reach mSeatInfoList.
            mDelegate.onSeatListChange(copySeats());
        }
        for (int i = 0; i < mSeatInfoList.size(); i++) {
            // Seats missing from the old list compare against a fresh unused one; seats the new
            // list lacks are not reported.
            TRTCVoiceRoomDef.SeatInfo before = i < old.size() ? old.get(i) : new TRTCVoiceRoomDef.SeatInfo();
            TRTCVoiceRoomDef.SeatInfo now = mSeatInfoList.get(i);
            boolean wasUsed = before.status == TRTCVoiceRoomDef.SeatInfo.STATUS_USED;
            boolean isUsed = now.status == TRTCVoiceRoomDef.SeatInfo.STATUS_USED;
            boolean sameUser = Objects.equals(before.userId, now.userId);
            // A change of user on one seat reports a leave and then an enter: seat 3 going from A
            // to B gives onAnchorLeaveSeat(3, A) and then onAnchorEnterSeat(3, B).
            if (wasUsed && (!isUsed || !sameUser)) {
                // selfSeat already reads the new list, so moving from seat 2 to seat 5 keeps the
                // microphone: at index 2 the own user is still found on seat 5.
                if (Objects.equals(before.userId, mSelfUserId) && selfSeat() == -1) {
                    mTRTCService.stopMicrophone();
                    mTRTCService.switchRole(TRTCCloudDef.TRTCRoleAudience);
                }
                if (mDelegate != null) {
                    mDelegate.onAnchorLeaveSeat(i, knownUser(before.userId));
                }
            }
            if (isUsed && (!wasUsed || !sameUser)) {
                // Taking a seat switches to anchor, with the local audio muted just as the seat's
                // mute flag says.
                if (Objects.equals(now.userId, mSelfUserId)) {
                    mTRTCService.muteLocalAudio(now.mute);
                    mTRTCService.switchRole(TRTCCloudDef.TRTCRoleAnchor);
                }
                if (mDelegate != null) {
                    mDelegate.onAnchorEnterSeat(i, knownUser(now.userId));
                }
            }
            if (before.mute != now.mute) {
                // A mute change on the own seat mutes or unmutes the local audio as well.
                if (isUsed && Objects.equals(now.userId, mSelfUserId)) {
                    mTRTCService.muteLocalAudio(now.mute);
                }
                if (mDelegate != null) {
                    mDelegate.onSeatMute(i, now.mute);
                }
            }
            boolean wasClosed = before.status == TRTCVoiceRoomDef.SeatInfo.STATUS_CLOSE;
            boolean isClosed = now.status == TRTCVoiceRoomDef.SeatInfo.STATUS_CLOSE;
            // Closing and reopening are reported as changes of the closed status only.
            if (wasClosed != isClosed && mDelegate != null) {
                mDelegate.onSeatClose(i, isClosed);
            }
        }
    }

    private void roomInfoChanged() {
        if (mDelegate != null) {
            TRTCVoiceRoomDef.RoomInfo info = new TRTCVoiceRoomDef.RoomInfo();
            info.roomId = mRoomId;
            info.roomName = mRoomName;
            info.ownerId = mOwnerId;
            mDelegate.onRoomInfoChange(info);
        }
    }

    /**
     * Outside a room the state is not sent and no error is raised.
     */
    private void sendMicState(boolean mute) {
        if (mGroupId != null) {
            Command command = new Command("mic");
            command.mute = mute;
            send(command, null);
        }
    }

    private void send(Command command, TRTCVoiceRoomCallback.ActionCallback callback) {
        if (mGroupId == null) {
            done(callback, -1, "not in a room.");
            return;
        }
        // The command becomes UTF-8 JSON bytes in a custom message, the form that command() reads
        // back.
        byte[] data = mGson.toJson(command).getBytes(StandardCharsets.UTF_8);
        sendMessage(V2TIMManager.getMessageManager().createCustomMessage(data), callback);
    }

    private void sendMessage(V2TIMMessage message, TRTCVoiceRoomCallback.ActionCallback callback) {
        // Sent to the group rather than to one user, and not only to online users, so the message
        // stays in the history that readHistory replays.
        V2TIMManager.getMessageManager().sendMessage(message, null, mGroupId, V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        done(callback, 0, "send success.");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        done(callback, code, desc);
                    }
                });
    }

    /** The room command a message holds, or null. */
    private Command command(V2TIMMessage msg) {
        // Text and other element types hold no command.
        if (msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            return null;
        }
        try {
            Command command = mGson.fromJson(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8), Command.class);
            // A parse error, null JSON or JSON without cmd all give null, so foreign custom
            // messages are skipped.
            return command == null || command.cmd == null ? null : command;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private boolean manager(TRTCVoiceRoomCallback.ActionCallback callback) {
        // The owner and the one admin may manage seats; without login nobody may.
        if (mSelfUserId != null && (mSelfUserId.equals(mOwnerId) || mSelfUserId.equals(mAdminId))) {
            return true;
        }
        done(callback, -1, "only the owner or an admin can do this.");
        return false;
    }

    private boolean seatExists(int index, TRTCVoiceRoomCallback.ActionCallback callback) {
        // Outside a room every index fails, since there are no seats to check.
        if (mGroupId != null && index >= 0 && index < mSeatInfoList.size()) {
            return true;
        }
        done(callback, -1, "no such seat.");
        return false;
    }

    private boolean seatFree(int index, TRTCVoiceRoomCallback.ActionCallback callback) {
        if (!seatExists(index, callback)) {
            return false;
        }
        int status = mSeatInfoList.get(index).status;
        if (status == TRTCVoiceRoomDef.SeatInfo.STATUS_UNUSED) {
            return true;
        }
        done(callback, -1, status == TRTCVoiceRoomDef.SeatInfo.STATUS_USED ? "the seat is used." : "the seat is closed.");
        return false;
    }

    /**
     * Returns the first used seat holding the own id, or -1; an unused seat that still names the
     * own id does not count.
     */
    private int selfSeat() {
        for (int i = 0; i < mSeatInfoList.size(); i++) {
            TRTCVoiceRoomDef.SeatInfo seat = mSeatInfoList.get(i);
            if (seat.status == TRTCVoiceRoomDef.SeatInfo.STATUS_USED && Objects.equals(seat.userId, mSelfUserId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies each seat, so edits to the result leave mSeatInfoList untouched until changeSeats
     * replaces it; editing the list in place would leave applySeats nothing to compare.
     */
    private List<TRTCVoiceRoomDef.SeatInfo> copySeats() {
        List<TRTCVoiceRoomDef.SeatInfo> copy = new ArrayList<>();
        for (TRTCVoiceRoomDef.SeatInfo seat : mSeatInfoList) {
            TRTCVoiceRoomDef.SeatInfo info = new TRTCVoiceRoomDef.SeatInfo();
            info.status = seat.status;
            info.mute = seat.mute;
            info.userId = seat.userId;
            copy.add(info);
        }
        return copy;
    }

    /**
     * Empties the seat but keeps its mute flag, so a muted seat stays muted for the next user.
     */
    private static void clear(TRTCVoiceRoomDef.SeatInfo seat) {
        seat.status = TRTCVoiceRoomDef.SeatInfo.STATUS_UNUSED;
        seat.userId = null;
    }

    private TRTCVoiceRoomDef.UserInfo knownUser(String userId) {
        TRTCVoiceRoomDef.UserInfo info = mUsers.get(userId);
        // Users never seen get an empty name and avatar rather than null.
        return info != null ? info : user(userId, "", "");
    }

    private static TRTCVoiceRoomDef.UserInfo user(String userId, String userName, String userAvatar) {
        TRTCVoiceRoomDef.UserInfo info = new TRTCVoiceRoomDef.UserInfo();
        info.userId = userId;
        // Null names and avatars become empty strings, so delegates get no null fields.
        info.userName = userName == null ? "" : userName;
        info.userAvatar = userAvatar == null ? "" : userAvatar;
        return info;
    }

    /**
     * Every result goes through here, so a null callback is simply skipped.
     */
    private static void done(TRTCVoiceRoomCallback.ActionCallback callback, int code, String msg) {
        if (callback != null) {
            callback.onCallback(code, msg);
        }
    }
}
