// Stand-in for the Aclas scale SDK's com.example.scaler.AclasScaler (device SDK with a native
// serial driver, not published): connecting reports an error, as with no scale attached.
package com.example.scaler;

import android.content.Context;

public class AclasScaler {

    public interface AclasScalerListener {
        void onUpdateProcess(int curById, int totalById);

        void onRcvData(WeightInfoNew weightInfoNew);

        void onError(int errorType, String error);

        void onConnected();

        void onDisConnected();
    }

    /** One reading from the scale. */
    public static class WeightInfoNew {
        public double netWeight;
        public double tareWeight;
        public boolean isStable;
    }

    private final AclasScalerListener listener;
    private boolean connected;

    public AclasScaler(int type, Context context, AclasScalerListener listener) {
        this.listener = listener;
    }

    public int AclasConnect(String port, int baudRate, int flag) {
        connected = false;
        if (listener != null) {
            listener.onError(-1, "scale driver not available: " + port);
        }
        return -1;
    }

    public void AclasDisconnect() {
        connected = false;
    }

    public boolean AclasIsConnect() {
        return connected;
    }

    public boolean AclasZero() {
        return false;
    }

    public boolean AclasTare() {
        return false;
    }

    public void AclasReset() {
    }
}
