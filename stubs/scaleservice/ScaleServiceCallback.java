// Stand-in for the scale service vendor SDK's weight callback (scaleservice.ScaleServiceCallback).
package scaleservice;

public interface ScaleServiceCallback {
    void onWeightChanged(int weightValue, int tareValue, boolean isStabilization);

    void onWeightResult(int errorCode, int grossWeight, int netWeight, String errorString, String outputString,
                        boolean weightStatus, boolean zeroStatus);

    void onDeviceStatus(boolean powerStatus, boolean batteryStatus, boolean chargingStatus, boolean connectionStatus);
}
