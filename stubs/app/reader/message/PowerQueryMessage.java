// Stand-in for the GG UHF RFID reader SDK command that asks the antenna power (device SDK, not on a registry).
package app.reader.message;

public class PowerQueryMessage extends ReaderMessage {
    private int power;

    public int getPower() {
        return power;
    }
}
