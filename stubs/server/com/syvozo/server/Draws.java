/*
 * Stand-in for the app's server: the treasure-box rounds (common/shopdraw...): each round of a box sells
 * its entries, one lucky code each from 10000001; when all are sold the winning code is drawn from the
 * purchase times and the round opens again as the box's next period.
 */
package com.syvozo.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Draws {

    /** The first lucky code of a round. */
    static final int FIRST_CODE = 10000001;

    /** A box on sale: an entry costs price diamonds, the winner gets prize diamonds. */
    static final class Box {
        final String type;
        final String name;
        final String color;
        final int price;
        final int prize;
        final int entries;

        Box(String type, String name, String color, int price, int prize, int entries) {
            this.type = type;
            this.name = name;
            this.color = color;
            this.price = price;
            this.prize = prize;
            this.entries = entries;
        }
    }

    /** One purchase: num entries with the codes from firstCode on, at time (ms). */
    static final class Buy {
        final int userId;
        final int firstCode;
        final int num;
        final long time;

        Buy(int userId, int firstCode, int num, long time) {
            this.userId = userId;
            this.firstCode = firstCode;
            this.num = num;
            this.time = time;
        }
    }

    static final class Round {
        final int id;
        final Box box;
        final int period;
        final List<Buy> buys = new ArrayList<>();
        int sold;
        /** Set when all entries are sold: the winner, the winning code, the next round's id, the reveal time (s). */
        int winnerId;
        int winCode;
        int nextId;
        long endTime;

        Round(int id, Box box, int period) {
            this.id = id;
            this.box = box;
            this.period = period;
        }
    }

    final Map<Integer, Round> rounds = new LinkedHashMap<>();
    private int lastId;

    synchronized Round open(Box box, int period) {
        Round round = new Round(++lastId, box, period);
        rounds.put(round.id, round);
        return round;
    }
}
