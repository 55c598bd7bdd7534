package epc;

import app.scan.ScanHandler;

/**
 * The RFID reader holder when no reader is set up (RamStatic.passProductValidatorHolder): there
 * is nothing to close, open, start or stop, and it never reads a tag.
 */
public class NoopEpcListener extends ScanHandler {
    /** Close. */
    @Override
    public int getMode() {
        return 0;
    }

    /** Open: no reader to open. */
    @Override
    public int getStatus() {
        return 0;
    }

    /** Start reading. */
    @Override
    public int getMaxCount() {
        return 0;
    }

    /** Stop reading. */
    @Override
    public int getMinCount() {
        return 0;
    }
}
