// Stand-in for the GG UHF RFID reader SDK command that asks the tag count; the count is values[1] (device SDK, not on a registry).
package app.reader.message;

public class CountQueryMessage extends ReaderMessage {
    private final java.util.List<Object> values = new java.util.ArrayList<>();

    public java.util.List<Object> getValues() {
        return values;
    }
}
