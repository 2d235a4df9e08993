/*
 * Stand-in for the app's server: the state that it keeps, in memory (accounts with their tokens,
 * the SMS codes that it made up, one counter for ids).
 */
package com.syvozo.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {

    /** The IM/TRTC app id handed out with a log-in. */
    public static final int SDK_APP_ID = 1;

    public static class Account {
        public final int id;
        /** "" for an account of a third-party log-in that has no phone bound. */
        public String mobile;
        public String nickname = "";
        public String avatar = "";
        public String password = "";
        /** 0 man, 1 woman. */
        public int gender;
        public String birthday = "";
        public int age;
        public String constellation = "";
        public String city = "";
        public String bio = "";
        public String work = "";
        /** Diamonds (money) and pearls (score), the wallet's two balances. */
        public long money;
        public long score;
        public int vipLevel;
        public int wealthLevel;
        public int charmLevel;
        /** Real-name state: "0" none, "1" verified, "2" under review, "-1" refused. */
        public String verifyStatus = "0";
        public String token;
        public String userSig;

        Account(int id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }
    }

    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<Class<?>, Object> parts = new HashMap<>();
    /** Who follows whom, who are friends, whom each user blacklisted: user id -> user ids. */
    public final Map<Integer, java.util.Set<Integer>> follows = new HashMap<>();
    public final Map<Integer, java.util.Set<Integer>> friends = new HashMap<>();
    public final Map<Integer, java.util.Set<Integer>> blacklist = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private int lastId = 10000;

    public synchronized int nextId() {
        return ++lastId;
    }

    /** Makes up a new 4-digit SMS code for the phone; it replaces the one before. */
    public synchronized String newCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        return code;
    }

    /** The last code sent to the phone and not used yet, or null: tests read it here. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** True when the code is the one sent to the phone; it is then used up. */
    public synchronized boolean useCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** The state of one area of the server (posts, rooms, ...), made on first use: one instance per class. */
    public synchronized <T> T part(Class<T> type) {
        Object part = parts.get(type);
        if (part == null) {
            try {
                part = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            parts.put(type, part);
        }
        return type.cast(part);
    }

    /** The set of a relation map for a user, made on first use. */
    public synchronized java.util.Set<Integer> of(Map<Integer, java.util.Set<Integer>> relation, int userId) {
        return relation.computeIfAbsent(userId, k -> new java.util.LinkedHashSet<>());
    }

    public synchronized Account byId(int id) {
        return accounts.get(id);
    }

    public synchronized java.util.Collection<Account> accounts() {
        return new java.util.ArrayList<>(accounts.values());
    }

    public synchronized Account byMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account newAccount(String mobile) {
        Account account = new Account(nextId(), mobile);
        accounts.put(account.id, account);
        return account;
    }

    /** Starts a new session: a new token (the old one stops working) and IM signature. */
    public synchronized void signIn(Account account) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        account.userSig = UUID.randomUUID().toString().replace("-", "");
    }

    public synchronized void signOut(Account account) {
        account.token = null;
    }
}
