package gets.backend;

/**
 * Stand-in for the app's backend server (which can't be had): the exam products: modules, format, top tips, documents, certificate, practice lists, entitlements (Activity/CheckActivity).
 */
final class ExamApi {
    private ExamApi() {
    }

    static void register(BackendServer server) {
    }

    /** Forgets this part's state (tests). */
    static synchronized void reset() {
    }
}
