/*
 * Receives a sync result as a success flag plus a deleteCurrent flag.
 */
package app.beldavo;

public interface SyncResultListener {
    void onResult(boolean success, boolean deleteCurrent);
}
