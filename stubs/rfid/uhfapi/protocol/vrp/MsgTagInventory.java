// Stand-in for the UHF RFID reader API's rfid.uhfapi.protocol.vrp.MsgTagInventory (device SDK,
// not on a registry): the command that makes the reader report the tags in its field.
package rfid.uhfapi.protocol.vrp;

public class MsgTagInventory extends MsgBase {
}
