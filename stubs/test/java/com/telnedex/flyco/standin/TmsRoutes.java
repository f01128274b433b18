package com.telnedex.flyco.standin;

/**
 * The training-records server's routes, for the stand-in server.
 */
final class TmsRoutes {

    private TmsRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
