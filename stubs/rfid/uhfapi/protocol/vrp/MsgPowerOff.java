// Stand-in for the UHF RFID reader API's rfid.uhfapi.protocol.vrp.MsgPowerOff (device SDK, not on
// a registry): the command that stops the reader's radio.
package rfid.uhfapi.protocol.vrp;

public class MsgPowerOff extends MsgBase {
}
