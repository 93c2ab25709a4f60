package gets.backend;

/**
 * Stand-in for the app's backend server (which can't be had): ControlPanel/* (profile) and Home/AboutGETS.
 */
final class ProfileApi {
    private ProfileApi() {
    }

    static void register(BackendServer server) {
    }

    /** Forgets this part's state (tests). */
    static synchronized void reset() {
    }
}
