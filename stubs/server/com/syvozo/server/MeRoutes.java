/*
 * Stand-in for the app's server: the me/ routes (MeResquest): the me tab, friends, follows, visitors, VIP, guilds, chat extras.
 */
package com.syvozo.server;

import java.util.Map;

final class MeRoutes {

    private MeRoutes() {
    }

    static void register(Map<String, Routes.Route> t) {
    }
}
