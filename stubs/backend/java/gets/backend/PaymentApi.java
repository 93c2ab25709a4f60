package gets.backend;

/**
 * Stand-in for the app's backend server (which can't be had): prices, activation (exam-token) codes, purchases and payment logs.
 */
final class PaymentApi {
    private PaymentApi() {
    }

    static void register(BackendServer server) {
    }

    /** Forgets this part's state (tests). */
    static synchronized void reset() {
    }
}
