package com.telnedex.flyco.standin;

/**
 * The learning server's course, slide player, survey, feedback, media, face-check and offline-study routes, for the stand-in server.
 */
final class CourseRoutes {

    private CourseRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
