/*
 * Stand-in for the app's server: the dynamic/ routes (DynamicRequest): posts, comments, likes, profiles.
 */
package com.syvozo.server;

import java.util.Map;

final class DynamicRoutes {

    private DynamicRoutes() {
    }

    static void register(Map<String, Routes.Route> t) {
    }
}
