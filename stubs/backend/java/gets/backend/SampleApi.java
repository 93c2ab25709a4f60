package gets.backend;

/**
 * Stand-in for the app's backend server (which can't be had): listening and speaking samples, listen history, speaking recordings' URLs.
 */
final class SampleApi {
    private SampleApi() {
    }

    static void register(BackendServer server) {
    }

    /** Forgets this part's state (tests). */
    static synchronized void reset() {
    }
}
