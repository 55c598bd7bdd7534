/*
 * Lazily creates one shared RfidClient using double-checked locking; the volatile field makes the
 * new client visible to other threads.
 */
package app.card;

import app.reader.RfidClient;

public class ReaderSdkHolder {
    public static volatile RfidClient sdk;

    public static RfidClient getSdk() {
        if (sdk == null) {
            synchronized (ReaderSdkHolder.class) {
                if (sdk == null) {
                    sdk = new RfidClient();
                }
            }
        }
        return sdk;
    }
}
