package gets.backend;

/**
 * Stand-in for the app's backend server (which can't be had): exam centres and premium support.
 */
final class CentreApi {
    private CentreApi() {
    }

    static void register(BackendServer server) {
    }

    /** Forgets this part's state (tests). */
    static synchronized void reset() {
    }
}
