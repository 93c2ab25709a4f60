package gets.backend;

/**
 * Stand-in for the app's backend server (which can't be had): feedback threads and replies, contact-us messages.
 */
final class FeedbackApi {
    private FeedbackApi() {
    }

    static void register(BackendServer server) {
    }

    /** Forgets this part's state (tests). */
    static synchronized void reset() {
    }
}
