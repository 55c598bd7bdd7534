// Stand-in for the GG UHF RFID reader SDK command that stops reading tags (device SDK, not on a registry).
package app.reader.message;

public class InventoryStopMessage extends ReaderMessage {
}
