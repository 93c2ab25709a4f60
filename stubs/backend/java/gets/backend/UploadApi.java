package gets.backend;

/**
 * Stand-in for the app's backend server (which can't be had): UploadFile/UploadFileAndSendMail.
 */
final class UploadApi {
    private UploadApi() {
    }

    static void register(BackendServer server) {
    }

    /** Forgets this part's state (tests). */
    static synchronized void reset() {
    }
}
