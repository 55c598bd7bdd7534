// Stand-in for the UHF RFID reader API's rfid.uhfapi.utils.Event (device SDK, not on a registry):
// a handler that a reader calls with what it received.
package rfid.uhfapi.utils;

public interface Event {
    void onEvent(Object sender, Object data);
}
