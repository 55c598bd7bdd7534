package app.callback;

/**
 * Result with no payload; only error carries a message.
 */
public interface ResultCallback {
    public void success();

    public void error(String message);

}
