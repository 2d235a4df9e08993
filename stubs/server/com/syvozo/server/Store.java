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
        public final String mobile;
        public String nickname = "";
        public String avatar = "";
        public String token;
        public String userSig;

        Account(int id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }
    }

    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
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
