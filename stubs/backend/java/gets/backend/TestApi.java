package gets.backend;

/**
 * Stand-in for the app's backend server (which can't be had): practice tests: attempts, questions, answers, scores, history, reports, placement test, progress.
 */
final class TestApi {
    private TestApi() {
    }

    static void register(BackendServer server) {
    }

    /** Forgets this part's state (tests). */
    static synchronized void reset() {
    }
}
