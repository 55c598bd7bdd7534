package app.selling;

/**
 * Told how committing a ticket ended: success, or error with a message for the cashier.
 */
public interface TicketCommitCallback {
    void success();

    void error(String errorMsg);
}
