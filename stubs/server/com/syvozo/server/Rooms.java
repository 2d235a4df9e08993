/*
 * Stand-in for the app's server: the voice rooms that it keeps (settings, who is in them and on which
 * seat, admins, blacklist, kick-outs and mutes, heart values). The voice itself runs over the IM stand-in.
 */
package com.syvozo.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Rooms {

    public static final class Room {
        public final int id;
        public final int ownerId;
        public String name;
        public String image;
        public String notice = "";
        /** "0": no password, else the 4 digits. */
        public String password = "0";
        public int typeId;
        public int backgroundId;
        /** 1 on, 0 off: heart values, the boss seat, the public screen. */
        public int heartRate;
        public int bossWheat;
        public int screen = 1;
        /** The owner has opened (hosts) the room. */
        public boolean online;
        /** Who is in the room now. */
        public final Set<Integer> members = new LinkedHashSet<>();
        /** Seat number (1..8) -> user id; the owner holds seat 0. */
        public final Map<Integer, Integer> seats = new TreeMap<>();
        public final Set<Integer> admins = new LinkedHashSet<>();
        public final Set<Integer> blacklist = new LinkedHashSet<>();
        /** User id -> until when (millis) they may not come back in / may not speak. */
        public final Map<Integer, Long> kicked = new HashMap<>();
        public final Map<Integer, Long> muted = new HashMap<>();
        /** User id -> the heart value gathered on a seat. */
        public final Map<Integer, Long> heart = new HashMap<>();

        public Room(int id, int ownerId) {
            this.id = id;
            this.ownerId = ownerId;
        }

        /** Takes the user off whatever seat they hold. */
        void leaveSeat(int userId) {
            seats.values().removeIf(id -> id == userId);
        }
    }

    public final Map<Integer, Room> rooms = new LinkedHashMap<>();

    /** The user's own room, or null. */
    public Room ofOwner(int userId) {
        for (Room room : rooms.values()) {
            if (room.ownerId == userId) {
                return room;
            }
        }
        return null;
    }

    /** The open room that the user is in now, or null. */
    public Room roomOf(int userId) {
        for (Room room : rooms.values()) {
            if (room.online && room.members.contains(userId)) {
                return room;
            }
        }
        return null;
    }
}
