package app.log;

/**
 * Receives errors from assertions.
 */
public interface ErrorHandler {
    /**
     * Receives the AssertionError object itself, not just its message.
     */
    void onAssertion(AssertionError error);
}
