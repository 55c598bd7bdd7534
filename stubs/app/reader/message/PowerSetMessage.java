// Stand-in for the GG UHF RFID reader SDK command that sets the antenna power (device SDK, not on a registry).
package app.reader.message;

public class PowerSetMessage extends ReaderMessage {
    private int power;

    public void setPower(int power) {
        this.power = power;
    }
}
