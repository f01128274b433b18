package com.telnedex.flyco.standin;

/**
 * The learning server's exam, certificate, information video and document, aircraft schematic and live class routes, for the stand-in server.
 */
final class ModuleRoutes {

    private ModuleRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
