// Stand-in for the GG UHF RFID reader SDK's command base (device SDK, not on a registry): the
// result code (0 = accepted) and message the reader answered a command with.
package app.reader.message;

public class ReaderMessage {
    private int resultCode = -1;
    private String resultMessage;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResult(int resultCode, String resultMessage) {
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }
}
