package com.soltevio.backend;

/** The backend stand-in's paths for templates, posters and cloud media (library.mv.com.flicker, fusionmedia, newactivie). */
final class TemplateRoutes {

    private TemplateRoutes() {
    }

    static void register(Backend b) {
    }
}
