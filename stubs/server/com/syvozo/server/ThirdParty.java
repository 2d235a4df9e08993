/*
 * Stand-in for the app's server: the state of third-party log-ins: the codes that WeChat or QQ handed out
 * for their users (platform + openid) and the account bound to each platform user.
 */
package com.syvozo.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class ThirdParty {

    /** code -> "platform:openid", until used. */
    private final Map<String, String> codes = new HashMap<>();
    /** "platform:openid" -> account id. */
    private final Map<String, Integer> accounts = new HashMap<>();

    synchronized String newCode(String platform, String openid) {
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, platform + ":" + openid);
        return code;
    }

    /** The openid that the code was made for on that platform, or null; the code is then used up. */
    synchronized String useCode(String platform, String code) {
        String user = codes.get(code);
        if (user == null || !user.startsWith(platform + ":")) {
            return null;
        }
        codes.remove(code);
        return user.substring(platform.length() + 1);
    }

    /** The account of the platform user, made (with no phone) on its first log-in. */
    synchronized Store.Account account(Store store, String platform, String openid) {
        Integer id = accounts.get(platform + ":" + openid);
        if (id == null) {
            id = store.newAccount("").id;
            accounts.put(platform + ":" + openid, id);
        }
        return store.byId(id);
    }

    synchronized void unbind(int accountId) {
        accounts.values().removeIf(id -> id == accountId);
    }
}
