// Stand-in for the GG UHF RFID reader SDK's tag report (device SDK, not on a registry).
package app.reader.message;

public class TagMessage {
    private int tagStatus;
    private String epc;

    public int getTagStatus() {
        return tagStatus;
    }

    public String getEpc() {
        return epc;
    }
}
