package com.soltevio.backend;

/** The backend stand-in's paths for the editor library and the camera (library.mv.com.mssdklibrary, mscamre, ...). */
final class EditorRoutes {

    private EditorRoutes() {
    }

    static void register(Backend b) {
    }
}
