// Stand-in for the GG UHF RFID reader SDK's connection callback,
// com.gg.reader.api.dal.communication.OnUsbHidDeviceListener (device SDK, not on a registry):
// onDeviceConnected() is called when a reader connects, onDeviceConnectFailed() when connecting fails.
package com.gg.reader.api.dal.communication;

public interface OnUsbHidDeviceListener {
    void onDeviceConnected(AndroidUsbHidClient client);

    void onDeviceConnectFailed(AndroidUsbHidClient client);
}
