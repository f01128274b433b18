package com.telnedex.flyco.standin;

/**
 * The learning server's message and forum routes, for the stand-in server.
 */
final class SocialRoutes {

    private SocialRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
