// Stand-in for the GG UHF RFID reader SDK command that starts reading tags on the antennas in the mask (device SDK, not on a registry).
package app.reader.message;

public class InventoryStartMessage extends ReaderMessage {
    private long antennaMask;
    private int inventoryMode;

    public void setAntennaMask(long antennaMask) {
        this.antennaMask = antennaMask;
    }

    public void setInventoryMode(int inventoryMode) {
        this.inventoryMode = inventoryMode;
    }
}
