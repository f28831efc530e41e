package com.soltevio.backend;

/** The backend stand-in's paths for feeds, video detail, comments, gifts, follow, search, channels, messages, personal pages (com.veltatix.home, detail, ...; com.ms.app). */
final class FeedRoutes {

    private FeedRoutes() {
    }

    static void register(Backend b) {
    }
}
