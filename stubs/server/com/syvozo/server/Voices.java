/*
 * Stand-in for the app's server: the state of the index/ routes that aren't about rooms, in memory:
 * each user's recorded voice intro, the voice cards each user liked or passed, the random matches
 * used today, and the app version that index/updataapp announces.
 */
package com.syvozo.server;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Voices {

    public static final class Voice {
        public String url;
        public int second;
        /** The voice type (category) it was recorded for; 0 for none, shown under every type. */
        public int type;
    }

    public static final class Slide {
        /** 1 liked, 2 passed. */
        public int like;
        public long time;
    }

    public final Map<Integer, Voice> voices = new HashMap<>();
    /** Who slid whose card: user id -> (card user id -> slide), in the order slid. */
    public final Map<Integer, Map<Integer, Slide>> slides = new HashMap<>();
    /** Random matches used: user id -> count, on the day matchDay. */
    public final Map<Integer, Integer> matches = new HashMap<>();
    LocalDate matchDay = LocalDate.now();
    /** The newest app version (a versionCode), its update log and download URL. */
    int version = 1;
    String versionLog = "";
    String versionUrl = "";

    Map<Integer, Slide> slidesOf(int userId) {
        return slides.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    int matchesUsed(int userId) {
        if (!matchDay.equals(LocalDate.now())) {
            matchDay = LocalDate.now();
            matches.clear();
        }
        return matches.getOrDefault(userId, 0);
    }
}
