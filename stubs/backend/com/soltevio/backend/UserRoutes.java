package com.soltevio.backend;

/** The backend stand-in's paths for sign-in, account, membership and pay, sharing, start and update (com.veltatix.user, pay, share, start, update). */
final class UserRoutes {

    private UserRoutes() {
    }

    static void register(Backend b) {
    }
}
