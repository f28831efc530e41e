package com.soltevio.backend;

/** The backend stand-in's paths for the base library (access token, statistics, settings). */
final class BaseRoutes {

    private BaseRoutes() {
    }

    static void register(Backend b) {
    }
}
