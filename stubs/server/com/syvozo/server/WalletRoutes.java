/*
 * Stand-in for the app's server: the wallet/ and propstore/ routes (WalletRequest, PropstoreRequest): balances, recharge, withdrawal, the mall.
 */
package com.syvozo.server;

import java.util.Map;

final class WalletRoutes {

    private WalletRoutes() {
    }

    static void register(Map<String, Routes.Route> t) {
    }
}
