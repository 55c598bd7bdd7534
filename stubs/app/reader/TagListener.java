// Stand-in for the GG UHF RFID reader SDK's tag report callback (device SDK, not on a registry).
package app.reader;

import app.reader.message.TagMessage;

public interface TagListener {
    void onTagRead(String readerName, TagMessage msg);
}
