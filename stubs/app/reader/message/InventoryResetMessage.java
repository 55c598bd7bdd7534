// Stand-in for the GG UHF RFID reader SDK command that resets the reader's inventory state (device SDK, not on a registry).
package app.reader.message;

public class InventoryResetMessage extends ReaderMessage {
    private int commandType;
    private int value;

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
