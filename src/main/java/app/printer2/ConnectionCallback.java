package app.printer2;

public interface ConnectionCallback {
    /**
     * Runs work on an open connection; the pool ignores the returned value.
     */
    boolean handle(PrintConnection conn);
}
