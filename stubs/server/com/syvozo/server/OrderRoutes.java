/*
 * Stand-in for the app's server: the order/ routes (OrderRequest): skills and orders.
 */
package com.syvozo.server;

import java.util.Map;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(Map<String, Routes.Route> t) {
    }
}
