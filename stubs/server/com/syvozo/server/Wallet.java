/*
 * Stand-in for the app's server: the wallet's state: each user's ledger of diamond (shell) and pearl
 * moves, the bound withdrawal accounts and the withdrawals. Every change of a balance is recorded here.
 */
package com.syvozo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Wallet {

    /**
     * Ledger record types, as the wallet's record list names them: 1 recharge, 2 pearls exchanged to
     * diamonds, 3 gift given, 4 magic ball, 5 prop bought, 6 gift income, 7 pearls withdrawn, 8 manual
     * recharge, 10 chat charge, 11 invite income, 12 treasure box, 13 order, 14/15 red packet, 17 guild income.
     */
    static final int RECHARGE = 1, EXCHANGE = 2, GIFT = 3, MAGIC_BALL = 4, PROP = 5, GIFT_INCOME = 6, WITHDRAWAL = 7,
            CHAT = 10, TREASURE_BOX = 12, ORDER = 13, RED_PACKET = 14, RED_PACKET_INCOME = 15;

    private final List<Map<String, Object>> records = new ArrayList<>();
    /** user id -> the bound withdrawal account. */
    private final Map<Integer, Map<String, Object>> accounts = new HashMap<>();
    /** The withdrawals, oldest first. */
    final List<Map<String, Object>> withdrawals = new ArrayList<>();

    public synchronized Map<String, Object> account(int userId) {
        return accounts.get(userId);
    }

    synchronized void bind(int userId, Map<String, Object> account) {
        accounts.put(userId, account);
    }

    /** Records a move of amount into (in) or out of the user's wallet. */
    synchronized void record(int userId, int type, boolean in, long amount) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("user_id", userId);
        record.put("record_type", type);
        record.put("record_mode", in ? 1 : 2);
        record.put("record_price", String.valueOf(amount));
        record.put("createtime", System.currentTimeMillis() / 1000);
        records.add(record);
    }

    /** The user's records, newest first. */
    public synchronized List<Map<String, Object>> records(int userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> record : records) {
            if (record.get("user_id").equals(userId)) {
                list.add(0, record);
            }
        }
        return list;
    }
}
