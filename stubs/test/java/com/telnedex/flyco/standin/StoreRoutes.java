package com.telnedex.flyco.standin;

/**
 * The store server's routes, for the stand-in server.
 */
final class StoreRoutes {

    private StoreRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
