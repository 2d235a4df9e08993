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

final class Rooms {

    static final class Room {
        final int id;
        final int ownerId;
        String name;
        String image;
        String notice = "";
        /** "0": no password, else the 4 digits. */
        String password = "0";
        int typeId;
        int backgroundId;
        /** 1 on, 0 off: heart values, the boss seat, the public screen. */
        int heartRate;
        int bossWheat;
        int screen = 1;
        /** The owner has opened (hosts) the room. */
        boolean online;
        /** Who is in the room now. */
        final Set<Integer> members = new LinkedHashSet<>();
        /** Seat number (1..8) -> user id; the owner holds seat 0. */
        final Map<Integer, Integer> seats = new TreeMap<>();
        final Set<Integer> admins = new LinkedHashSet<>();
        final Set<Integer> blacklist = new LinkedHashSet<>();
        /** User id -> until when (millis) they may not come back in / may not speak. */
        final Map<Integer, Long> kicked = new HashMap<>();
        final Map<Integer, Long> muted = new HashMap<>();
        /** User id -> the heart value gathered on a seat. */
        final Map<Integer, Long> heart = new HashMap<>();

        Room(int id, int ownerId) {
            this.id = id;
            this.ownerId = ownerId;
        }

        /** Takes the user off whatever seat they hold. */
        void leaveSeat(int userId) {
            seats.values().removeIf(id -> id == userId);
        }
    }

    final Map<Integer, Room> rooms = new LinkedHashMap<>();

    /** The user's own room, or null. */
    Room ofOwner(int userId) {
        for (Room room : rooms.values()) {
            if (room.ownerId == userId) {
                return room;
            }
        }
        return null;
    }
}
