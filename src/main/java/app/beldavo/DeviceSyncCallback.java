/*
 * Receives the resolved sync target's user and device ids, or an error message.
 */
package app.beldavo;

public interface DeviceSyncCallback {
  void onSuccess(String targetUserId,String targetDeviceId);
  void error(String msg);
}
