// Stand-in for the UHF RFID reader API's VRP protocol messages (device SDK, not on a registry):
// the common type of the commands a Reader sends.
package rfid.uhfapi.protocol.vrp;

public abstract class MsgBase {
}
