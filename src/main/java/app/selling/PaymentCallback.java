package app.selling;

/**
 * What a payment screen hands to the ticket commit: told success, or error with a message.
 */
public interface PaymentCallback extends TicketCommitCallback {
}
