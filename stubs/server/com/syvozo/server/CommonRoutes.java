/*
 * Stand-in for the app's server: the common/ routes (CommonRequest): articles, uploads, reports, the treasure-box draws.
 */
package com.syvozo.server;

import java.util.Map;

final class CommonRoutes {

    private CommonRoutes() {
    }

    static void register(Map<String, Routes.Route> t) {
    }
}
