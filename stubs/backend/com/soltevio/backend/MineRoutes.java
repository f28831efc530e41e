package com.soltevio.backend;

/** The backend stand-in's paths for the mine and search library (ms.com.main.library). */
final class MineRoutes {

    private MineRoutes() {
    }

    static void register(Backend b) {
    }
}
