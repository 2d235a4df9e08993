/*
 * Stand-in for the app's server: what it keeps of gifts (every gift given, the backpacks, the wealth
 * and charm each user gathered), of the draws (egg / magic-ball / lucky-box prizes) and of the
 * broadcasts of big gifts and prizes.
 */
package com.syvozo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class Gifts {

    /** One gift given: giver, receiver, gift, count, room (0 outside rooms), time in seconds. */
    public record Given(int giver, int receiver, int giftId, int num, int roomId, long time) {
    }

    /** One prize drawn. */
    public record Drawn(int userId, int giftId, long time) {
    }

    /** One broadcast: type 1 magic draw, 2 normal draw, 3 big gift in a room (roomId 0 for none). */
    public record Broadcast(int type, int userId, int giftId, int num, int roomId) {
    }

    public final List<Given> given = new ArrayList<>();
    public final List<Drawn> drawn = new ArrayList<>();
    public final List<Broadcast> broadcasts = new ArrayList<>();
    /** Backpack gifts: user id -> gift id -> count. */
    public final Map<Integer, Map<Integer, Integer>> pack = new HashMap<>();
    /** Wealth (gifts given) and charm (gifts received), in diamonds' worth: user id -> value. */
    public final Map<Integer, Long> wealth = new HashMap<>();
    public final Map<Integer, Long> charm = new HashMap<>();
    public final Random random = new Random();

    Map<Integer, Integer> packOf(int userId) {
        return pack.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }
}
