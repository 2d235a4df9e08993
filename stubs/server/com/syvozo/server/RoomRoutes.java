/*
 * Stand-in for the app's server: the room/, gift/, egg/ routes and the index's room lists (RoomRequest, RoomSendMsgRequest, GiftRequest, EggFrenzyRequest).
 */
package com.syvozo.server;

import java.util.Map;

final class RoomRoutes {

    private RoomRoutes() {
    }

    static void register(Map<String, Routes.Route> t) {
    }
}
