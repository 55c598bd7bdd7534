package app.payment.poslink;

/**
 * Batch transaction types sent to the terminal; the first one is the settlement (batch close).
 */
public class BatchTypes {
    // written from its callers; the tree shows no rule for other batch types
    public static final String[] types = {"BATCHCLOSE"};
}
