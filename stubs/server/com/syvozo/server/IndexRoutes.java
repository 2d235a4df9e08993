/*
 * Stand-in for the app's server: the index/ routes of the home index (IndexRequest): recommendations, matching, voice cards, rankings.
 */
package com.syvozo.server;

import java.util.Map;

final class IndexRoutes {

    private IndexRoutes() {
    }

    static void register(Map<String, Routes.Route> t) {
    }
}
